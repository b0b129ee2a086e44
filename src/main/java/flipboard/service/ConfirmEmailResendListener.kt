/*
 * On invoke, logs the resend tap as a usage event and then submits the stored address again
 * through the API client.
 */
package flipboard.service

import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.toolbox.usage.UsageEvent

/** "Resend email" in the confirm-your-email dialog: submits the address again, which sends a new confirmation mail. */
internal class ConfirmEmailResendListener(private val email: String, private val activity: FlipboardActivity,
                                          private val sectionId: String?, private val navFrom: String) : Function0<Unit> {
    override fun invoke() {
        // The event is submitted before the request, so the tap is logged whatever the request's
        // outcome; sectionId may be null.
        val usageEvent = UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general)
        usageEvent[UsageEvent.CommonEventData.method] = "tap_resend_email"
        usageEvent[UsageEvent.CommonEventData.type] = "confirm_email"
        usageEvent[UsageEvent.CommonEventData.section_id] = sectionId
        usageEvent[UsageEvent.CommonEventData.nav_from] = navFrom
        usageEvent.submit()
        // The request is subscribed via subscribeOnIo with an ImageSubscriber, and invoke does not
        // wait for its result.
        FlipboardManager.instance.flapClient2.client.updateEmail(email)
            .subscribeOnIo()
            .subscribe(ImageSubscriber())
    }
}
