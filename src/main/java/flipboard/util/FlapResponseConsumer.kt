/*
 * Handles a sign-in response from flap. A null or unsuccessful UserInfo is reported as an error
 * through LoginManager. A successful one saves the server experiments and updates the current
 * user, and UserInfoSyncCallback reports success once that update calls back.
 */
package flipboard.util

import app.experiments.Experiments
import flipboard.model.UserInfo
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

/**
 * The fields are internal so that UserInfoSyncCallback can read them.
 */
internal class FlapResponseConsumer<T>(
        internal val listener: LoginManager.SignInResultListener,
        internal val callback: LoginManager.SignInService,
        internal val trackSuccess: Boolean
) : Consumer<UserInfo> {
    override fun accept(userInfo: UserInfo?) {
        // A null response is reported with the fixed code empty_flap_response.
        if (userInfo == null) {
            LoginManager.notifyErrorFor(listener, callback, "Unexpected null response from flap", "empty_flap_response", trackSuccess)
            return
        }

        if (!userInfo.success) {
            LoginManager.notifyErrorFor(listener, callback, userInfo.errormessage, userInfo.errorcode.toString(), trackSuccess)
        } else {
            Experiments.saveServerExperiments(userInfo.experiments)
            FlipboardManager.getCurrentInstance().updateUserInfo(userInfo, UserInfoSyncCallback<Any, Any, Any>(this, userInfo))
        }
    }
}
