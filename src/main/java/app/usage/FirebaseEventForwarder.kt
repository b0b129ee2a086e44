/*
 * Passes each usage event to the companion's sendToFirebase, so it can serve as a (UsageEvent) ->
 * Unit callback.
 */
package app.usage

import flipboard.toolbox.usage.UsageEvent

/**
 * Logs usage events to firebase directly
 */
internal class FirebaseEventForwarder(val usageCompanion: AppUsageManager.Companion) : Function1<UsageEvent, Unit> {

    operator override fun invoke(event: UsageEvent) {
        usageCompanion.sendToFirebase(event)
    }
}
