/*
 * Once the token arrives, emits a ChangeEvent on FcmManager.tokenRelay with both users and the
 * token, which may be null.
 */
package flipboard.fcm

import flipboard.service.UserSession

internal class TokenChangeHandler(val currentUser: UserSession, val newUser: UserSession?) : (String?) -> Unit {

    override fun invoke(token: String?) {
        FcmManager.tokenRelay.emit(ChangeEvent(currentUser, newUser, token))
    }
}
