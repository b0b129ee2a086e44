/*
 * Callback that turns off the loading indicator on the given no-content page.
 */
package flipboard.gui.section

internal class HideLoadingAction(private val self: NoContentPage) : () -> Unit {

    override fun invoke() {
        self.loadingView.isLoading = false
    }
}
