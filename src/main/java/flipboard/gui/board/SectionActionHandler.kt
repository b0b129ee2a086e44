/*
 * Wraps the display of a magazine action sheet as a function that takes an ActionListItemHolder,
 * so it can be passed where such a callback is expected.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.Magazine
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder

internal class SectionActionHandler(private val magazine: Magazine,
                                    private val activity: FlipboardActivity,
                                    private val section: Section,
                                    private val methodEventData: UsageEvent.MethodEventData,
                                    private val source: String) : (ActionListItemHolder) -> Unit {
    /**
     * The holder argument is ignored; the sheet is built only from the magazine, section, event
     * data and source given at construction.
     */
    fun handleResult(actionListItem: ActionListItemHolder) {
        MagazineDialogs.showMagazineActionSheet(activity, section, magazine!!, methodEventData, source)
    }

    /**
     * Delegates to handleResult, so calling the object and calling handleResult behave the same.
     */
    override fun invoke(p1: ActionListItemHolder) {
        handleResult(p1)
    }
}
