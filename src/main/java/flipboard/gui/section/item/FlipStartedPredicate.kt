/*
 * Predicate that passes only flip events of type FLIP_STARTED; it is stateless, so one shared
 * INSTANCE is reused.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Predicate
import flipboard.app.flip.AppEvents

private class FlipStartedPredicate : Predicate<AppEvents.FlipEvent> {
    override fun test(it: AppEvents.FlipEvent) = it.type == AppEvents.FlipEventType.FLIP_STARTED

    companion object {
        val INSTANCE = FlipStartedPredicate()
    }
}
