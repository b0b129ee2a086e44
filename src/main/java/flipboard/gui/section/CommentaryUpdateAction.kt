/*
 * Main-thread callback that refreshes the buttons on the observer's action bar.
 */
package flipboard.gui.section

internal class CommentaryUpdateAction(private val observer: CommentaryChangeObserver) : () -> Unit {

    override fun invoke() {
        observer.actionBar.updateButtons()
    }
}
