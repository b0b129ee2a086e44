/*
 * Rx filter that passes only flip events of type FLIP_STARTED, compared by enum identity.
 */
package flipboard.gui

import flipboard.app.flip.AppEvents
import io.reactivex.functions.Predicate

internal object FlipStartedFilter : Predicate<AppEvents.FlipEvent> {
    @Throws(Exception::class)
    override fun test(flipEvent: AppEvents.FlipEvent): Boolean {
        return flipEvent.type === AppEvents.FlipEventType.FLIP_STARTED
    }
}
