/*
 * Turns any error from a sign-in stream into a generic Flipboard sign-in failure for the listener,
 * ignoring the error's details.
 */
package flipboard.util

import io.reactivex.functions.Consumer

class ErrorConsumer internal constructor(
    private val listener: LoginManager.SignInResultListener
) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        LoginManager.notifyErrorFor(listener, LoginManager.SignInService.flipboard, null, null, false)
    }

}
