/*
 * Handles the server's reply to a Flipboard sign-in. A null or unsuccessful reply reaches the
 * listener as an error. On success it saves the server experiments and switches to the returned
 * user's session when that user differs from the current one. It then stores that user's services
 * and magazines and reports success with the credential that was used.
 */
package flipboard.util

import app.experiments.Experiments
import io.reactivex.functions.Consumer
import flipboard.model.UserInfo
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import flipboard.model.UserState

class UserInfoHandler internal constructor(
    private val listener: LoginManager.SignInResultListener,
    private val login: String,
    private val password: String?,
    private val token: String,
    private val hint: String?
) : Consumer<UserInfo> {

    override fun accept(userInfo: UserInfo?) {
        if (userInfo == null) {
            LoginManager.notifyErrorFor(listener, LoginManager.SignInService.flipboard, "Unexpected null response from flap", null, false)
        } else if (!userInfo.success) {
            LoginManager.notifyErrorFor(listener, LoginManager.SignInService.flipboard, userInfo.errormessage, null, false)
        } else {
            Experiments.saveServerExperiments(userInfo.experiments)
            // Settings come from the nested userInfo when it is present, otherwise from the
            // top-level reply.
            val userSettings = userInfo.userInfo ?: userInfo

            // session handling
            val newUserId = userSettings.userid
            var currentUserState = FlipboardManager.instance.currentUser
            // if userId has changed, then switch session
            if (newUserId != currentUserState.uid) {
                // switch session
                FlipboardManager.instance.switchUser(UserSession(newUserId))
                // currentUser must be read again after switchUser, or the services and magazines
                // would be stored on the previous user's state.
                currentUserState = FlipboardManager.instance.currentUser

                currentUserState.syncNow()
            }
            // store the accounts in the UserState
            currentUserState.updateServices(userSettings.myServices, userSettings.myReadLaterServices)
            currentUserState.replaceMagazines(userSettings.magazines)
            // The fifth credential argument is true exactly when a hint was supplied, and the
            // sixth is always false.
            LoginManager.notifySuccessFor(listener, LoginManager.SignInService.flipboard, userInfo.hasToc,
                LoginManager.UserCredential(login, password, token, hint, hint != null, false))
        }
    }

}
