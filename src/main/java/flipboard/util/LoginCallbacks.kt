package flipboard.util

import flipboard.model.UserInfo
import flipboard.service.FlipboardManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/** Tells [resultListener] (on the main thread: it shows the outcome) that signing in with [signInService] worked, once the user's state is synced. */
internal class SuccessCallback(
        private val resultListener: LoginManager.SignInResultListener,
        private val signInService: LoginManager.SignInService,
        private val isLogin: Boolean,
        private val userCredential: LoginManager.UserCredential?
) : app.util.Observer<FlipboardManager, FlipboardManager.LoginResult, Any?> {
    override fun update(manager: FlipboardManager, result: FlipboardManager.LoginResult, arg: Any?) =
            manager.runOnMainThread(Runnable { resultListener.onSuccess(signInService, isLogin, userCredential) })
}

/** Tells [resultListener] (on the main thread) that signing in failed with [errorMessage], once the user's state is synced. */
internal class SignInErrorCallback(
        private val resultListener: LoginManager.SignInResultListener,
        private val errorMessage: String?
) : app.util.Observer<FlipboardManager, FlipboardManager.LoginResult, Any?> {
    override fun update(manager: FlipboardManager, result: FlipboardManager.LoginResult, arg: Any?) =
            manager.runOnMainThread(Runnable { resultListener.onError(errorMessage) })
}

/**
 * Handles FLAP's answer to a sign-in with a saved or typed credential: an error answer is reported to
 * [resultListener]; a good one updates the session like any Flipboard sign-in ([FlapResponseConsumer]).
 */
internal class SignInSuccessHandler(
        private val resultListener: LoginManager.SignInResultListener,
        private val userCredential: LoginManager.UserCredential
) : Consumer<UserInfo> {
    override fun accept(userInfo: UserInfo) {
        if (!userInfo.success) {
            LoginManager.notifyErrorFor(resultListener, LoginManager.SignInService.flipboard, userInfo.errormessage,
                    userInfo.errorcode.toString(), true)
        } else {
            FlapResponseConsumer<UserInfo>(resultListener, LoginManager.SignInService.flipboard, true).accept(userInfo)
        }
    }
}

/** Reports a failed sign-in request to [resultListener]. */
internal class SignInErrorHandler(private val resultListener: LoginManager.SignInResultListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        LoginManager.notifyErrorFor(resultListener, LoginManager.SignInService.flipboard, throwable.message, throwable.javaClass.simpleName, true)
    }
}

/** Once the pending briefing state is pushed, continues with the sign-in request [serviceStream]. */
internal class PendingStateMerger(private val serviceStream: Observable<UserInfo>) : Function<Any, ObservableSource<UserInfo>> {
    override fun apply(pushed: Any): ObservableSource<UserInfo> = serviceStream
}

/** Remembers where the user is in the sign-in life cycle (2 = signed out and reset, 3 = activated after first launch). */
internal object UserStatus {
    private const val KEY = "user_status"

    fun update(status: Int) {
        FlipboardManager.instance.prefs.edit().putInt(KEY, status).apply()
    }
}
