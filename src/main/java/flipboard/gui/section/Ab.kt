package flipboard.gui.section

/**
 * Dismisses the dialog of the owner's presenter.
 */
internal class DismissDialogAction (
        private val owner: OptionsButtonClickHandler
): () -> Unit {
    override fun invoke() {
        owner.owner.dialog.dismiss()
    }
}
