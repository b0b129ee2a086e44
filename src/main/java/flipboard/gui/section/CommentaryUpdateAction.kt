package flipboard.gui.section

internal class CommentaryUpdateAction(private val observer: CommentaryChangeObserver) : () -> Unit {

    override fun invoke() {
        ItemActionBar.refreshButtonsOf(observer.actionBar)
    }
}
