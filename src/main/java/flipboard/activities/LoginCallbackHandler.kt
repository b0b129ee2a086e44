package flipboard.activities

/** After signing in or up from the settings, shows them, and the screens behind them (home), again for the signed-in user. */
internal class LoginCallbackHandler(private val owner: SettingsSectionFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result.isSuccess) {
            FlipboardActivity.createdActivities().filter { !it.isFinishing }.forEach { it.recreate() }
        }
    }
}
