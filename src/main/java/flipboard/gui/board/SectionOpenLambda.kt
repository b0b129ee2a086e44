/*
 * Action-list item handler that opens the section screen for the captured section's remote id. It
 * uses the captured activity and passes the origin along to the navigator.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.Magazine
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder
import flipboard.util.ActivityNavigator

internal class SectionOpenLambda(
    val activity: FlipboardActivity,
    val section: Section,
    val magazine: Magazine,
    val eventData: UsageEvent.MethodEventData,
    val origin: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        ActivityNavigator.openSectionIdScreen(activity, section.remoteId, origin)
    }
}
