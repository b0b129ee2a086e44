package flipboard.gui

/**
 * The invitation to a private group magazine was answered: shows the accept button again and dismisses the
 * invitation with the outcome.
 */
internal class ActionButtonCallback(
    private val view: PrivateMagazineAcceptView,
    private val onDismissed: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        view.inviteDialog.actionButtonPrimary.showContent()
        onDismissed(accepted)
    }
}
