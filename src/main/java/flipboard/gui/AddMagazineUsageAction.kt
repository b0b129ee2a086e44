/*
 * Logs the add-another-magazine hint tap as a new-user usage event, then runs the wrapped
 * continuation, so the log always comes first.
 */
package flipboard.gui

import app.usage.UsageEvents
import flipboard.toolbox.usage.UsageEvent

internal class AddMagazineUsageAction(private val owner: AddMagazineEduDialogAction, private val continuation: () -> Unit) : () -> Unit {
    override fun invoke() {
        UsageEvents.logHintTap(UsageEvent.EventDataType.add_another_magazine, UsageEvent.MethodEventData.new_user)
        continuation()
    }
}
