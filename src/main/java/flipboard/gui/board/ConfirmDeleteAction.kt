/*
 * Opens the confirm-delete dialog for a section when an action-list item is invoked, passing the
 * magazine's target along with the event data; the clicked item holder is not read.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.Magazine
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder

internal class ConfirmDeleteAction(
    private val activity: FlipboardActivity,
    private val section: Section,
    private val magazine: Magazine,
    private val methodEventData: UsageEvent.MethodEventData,
    private val navFrom: String?
) : Function1<ActionListItemHolder, Unit> {
    override fun invoke(it: ActionListItemHolder) {
        MagazineDialogs.confirmDeleteSection(
            activity, section, methodEventData, navFrom, magazine.magazineTarget
        )
    }
}
