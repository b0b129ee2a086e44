/*
 * Retries by asking the error consumer's host to load the boards again.
 */
package flipboard.gui.board

import android.view.View

internal class RetryClickHandler(private val holder: LoadErrorConsumer) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.host.loadBoards()
    }
}
