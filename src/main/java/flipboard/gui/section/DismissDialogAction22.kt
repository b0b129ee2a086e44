/*
 * Callable as a plain function; invoking it closes the dialog reached through holder.owner.
 */
package flipboard.gui.section

/**
 * Dismiss the dialog.
 */
internal class DismissDialogAction22(private val holder: OptionsButtonClickHandler) : () -> Unit {
    override fun invoke() {
        dismissDialog()
    }

    fun dismissDialog() {
        holder.owner.dialog.dismiss()
    }
}
