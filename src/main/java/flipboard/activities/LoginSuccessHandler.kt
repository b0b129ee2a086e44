/*
 * Login callback that continues the topic picker's launch with true once the result is finished,
 * whatever isSuccess says.
 */
package flipboard.activities

internal class LoginSuccessHandler(private val owner: LoginClickListener) : (LoginResult) -> Unit {
    override fun invoke(loginResult: LoginResult) {
        onLoginResult(loginResult)
    }

    fun onLoginResult(result: LoginResult) {
        if (result.isFinished) {
            owner.activity.continueToLaunch(true)
        }
    }
}
