package flipboard.activities

/** After signing in or up from the settings, shows them again for the signed-in user. */
internal class LoginCallbackHandler(private val owner: SettingsSectionFragment) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result.isSuccess) {
            owner.host?.recreate()
        }
    }
}
