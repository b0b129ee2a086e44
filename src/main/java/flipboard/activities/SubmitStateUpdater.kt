package flipboard.activities

// Enable submit only when both the full name and the username are valid
internal class SubmitStateUpdater(private val activity: AccountLoginActivity) : () -> Unit {
    override fun invoke() {
        val enabled = activity.fullNameEditText.isValid && activity.usernameEditText.isValid
        activity.detailsNextButton.isEnabled = enabled
        activity.detailsNextButton.setTextColor(if (enabled) activity.colorWhite else activity.colorWhite30)
    }
}
