/*
 * Passes only the DESTROY lifecycle event, compared by reference identity.
 */
package flipboard.gui.board

import core.lifecycle.android.event.LifecycleEvent
import io.reactivex.functions.Predicate

private object DestroyEventFilter: Predicate<LifecycleEvent> {
    override fun test(event: LifecycleEvent): Boolean {
        return event === LifecycleEvent.DESTROY
    }
}
