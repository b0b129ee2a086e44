/*
 * Callbacks through which every provider reports success, an error, or a cancel that becomes
 * back-press handling.
 */
package flipboard.service.auth

import flipboard.util.LoginManager

interface SignInResultListener {
    fun addBackPressedListener(method: LoginManager.SignInService)
    fun onSignInSuccess(method: String, userId: String?, authCode: String?, apiServerUrl: String?)
    fun onSignInError(method: String, title: String?, reason: String?)
}
