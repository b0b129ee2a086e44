/*
 * Throwable consumer that discards every error it receives.
 */
package flipboard.activities

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
