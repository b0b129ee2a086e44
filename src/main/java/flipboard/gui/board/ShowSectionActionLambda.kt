/*
 * Action-list item handler that opens the edit-board dialog for its section, passing true as the
 * flag. It is the counterpart of HideSectionActionLambda, and the tapped item holder is ignored.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder

internal class ShowSectionActionLambda(
        private val activity: FlipboardActivity,
        private val section: Section,
        private val eventData: UsageEvent.MethodEventData,
        private val navFrom: String) : (ActionListItemHolder) -> Unit {
    override fun invoke(it: ActionListItemHolder) {
        showEditBoardDialog(activity, section, true, eventData, navFrom)
    }
}
