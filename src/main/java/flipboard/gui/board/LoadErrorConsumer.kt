/*
 * Handles an RxJava load failure by hiding the host's loading indicator, creating the host's
 * pendingRequest once, then resetting it on every error.
 */
package flipboard.gui.board

import android.view.View
import io.reactivex.functions.Consumer

internal class LoadErrorConsumer(
    val host: BoardCreator
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        host.loadingIndicator.visibility =
            View.GONE
        // The failure view is inflated on the first error only
        if (host.pendingRequest == null) {
            host.pendingRequest = RequestHandle(host.loadingFailedStub.inflate(), RetryClickHandler(this))
        }

        // Runs on each error, including the first, so a handle kept from an earlier failure is
        // reset too.
        host.pendingRequest?.reset()
    }

}
