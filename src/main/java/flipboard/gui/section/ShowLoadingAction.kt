/*
 * Callback that turns on the loading indicator of the given no-content page.
 */
package flipboard.gui.section

internal class ShowLoadingAction(private val self: NoContentPage) : () -> Unit {

    override fun invoke() {
        self.loadingView.isLoading = true
    }
}
