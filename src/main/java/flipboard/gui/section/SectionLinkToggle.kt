/*
 * Mirrors a toggle into a shared set of selected links: invoked with true, it adds its link; with
 * false, it removes it.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedSectionLink
import flipboard.util.ActionSheet

class SectionLinkToggle(val link: FeedSectionLink, val activity: FlipboardActivity, val callback: ActionSheet, val selectedLinks: MutableSet<FeedSectionLink>) : (Boolean) -> Unit {

    fun updateSelection(isChecked: Boolean) {
        if (isChecked) {
            selectedLinks.add(link)
        } else {
            selectedLinks.remove(link)
        }
    }

    /**
     * Being a function type, it can be passed directly as a check callback.
     */
    override fun invoke(isChecked: Boolean) {
        updateSelection(isChecked)
    }

}
