/*
 * Applies the requested follow or unfollow to the button only when the login succeeded. invoke
 * simply forwards to onLoginResult.
 */
package flipboard.gui

import flipboard.activities.LoginResult

internal class FollowLoginCallback(private val button: FollowButton, private val follow: Boolean) : (LoginResult) -> Unit {
    fun onLoginResult(result: LoginResult) {
        if (result.isSuccessful) {
            FollowButton.applyFollowing(button, follow)
        }
    }

    override fun invoke(p1: LoginResult) {
        onLoginResult(p1)
    }
}
