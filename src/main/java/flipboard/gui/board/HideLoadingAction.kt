/*
 * Hides the host's loading indicator and cancels its pending request, if one exists.
 */
package flipboard.gui.board

import android.view.View
import io.reactivex.functions.Action

internal class HideLoadingAction(private val host: BoardCreator) : Action {
    override fun run() {
        host.loadingIndicator.visibility = View.GONE

        host.pendingRequest?.cancel()
    }
}
