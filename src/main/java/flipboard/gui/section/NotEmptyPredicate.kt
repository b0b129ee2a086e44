/*
 * RxJava predicate that rejects the SharedLock.lock sentinel and passes every other value.
 */
package flipboard.gui.section

import app.util.SharedLock
import io.reactivex.functions.Predicate

object NotEmptyPredicate : Predicate<Any> {

    override fun test(value: Any): Boolean {
        return value != SharedLock.lock
    }
}
