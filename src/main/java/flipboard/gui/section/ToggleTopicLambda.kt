/*
 * Turns a row's selected state into set membership. Selecting adds the link to the handler's
 * sectionsToRemove and unselecting removes it, so repeated toggles leave at most one entry. invoke
 * forwards to toggle.
 */
package flipboard.gui.section

import flipboard.model.FeedSectionLink
import flipboard.model.TocSection

internal class ToggleTopicLambda(private val link: FeedSectionLink, private val addSourcesFragmentActivity: BoardsResponseHandler2<*>, private val tocSection: TocSection):(Boolean) -> Unit {

    fun toggle(selected: Boolean) {
        if (selected) {
            addSourcesFragmentActivity.sectionsToRemove.add(link)
        } else {
            addSourcesFragmentActivity.sectionsToRemove.remove(link)
        }
    }

    override fun invoke(p1: Boolean) = toggle(p1)
}
