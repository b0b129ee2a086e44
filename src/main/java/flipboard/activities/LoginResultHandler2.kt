/*
 * Login callback that continues the topic picker's launch only on success, passing the result's
 * value; failures are ignored.
 */
package flipboard.activities

internal class LoginResultHandler2(private val activity: TopicPickerActivity) : (LoginResult) -> Unit {
    override fun invoke(loginResult: LoginResult) {
        onLoginResult(loginResult)
    }

    fun onLoginResult(result: LoginResult) {
        if (result.isSuccess) {
            activity.continueToLaunch(result.value)
        }
    }
}
