/*
 * Records the "not now" tap on the email-confirmation dialog as a click usage event with method
 * tap_not_now and type confirm_email. It carries the same section id and nav source as the
 * confirm_email display event, so the two can be correlated.
 */
package flipboard.service

import flipboard.activities.FlipboardActivity
import flipboard.toolbox.usage.UsageEvent

internal class ConfirmEmailNotNowAction(private val email: String, private val activity: FlipboardActivity,
                               private val sectionId: String?, private val navFrom: String) : Function0<Unit> {
    override fun invoke() {
        val usageEvent = UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general)
        usageEvent[UsageEvent.CommonEventData.method] = "tap_not_now"
        usageEvent[UsageEvent.CommonEventData.type] = "confirm_email"
        usageEvent[UsageEvent.CommonEventData.section_id] = sectionId
        usageEvent[UsageEvent.CommonEventData.nav_from] = navFrom
        usageEvent.submit()
    }

}
