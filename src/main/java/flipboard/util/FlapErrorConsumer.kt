/*
 * Forwards a sign-in stream error to LoginManager, passing the throwable's message as both the
 * error message and the error code.
 */
package flipboard.util

import io.reactivex.functions.Consumer

internal class FlapErrorConsumer<T>(
        private val listener: LoginManager.SignInResultListener,
        private val callback: LoginManager.SignInService,
        private val trackSuccess: Boolean
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        LoginManager.notifyErrorFor(listener, callback, throwable.message, throwable.message, trackSuccess)
    }
}
