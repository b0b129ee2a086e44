package flipboard.gui.board

import android.view.View

/**
 * The failure view of a request that can be retried: shown when the request failed ([reset]), hidden when a new
 * request starts ([cancel]); tapping it hides it and runs [retry].
 */
internal class RequestHandle(private val failureView: View, private val retry: (View) -> Unit) {
    init {
        failureView.visibility = View.VISIBLE
        failureView.setOnClickListener { view ->
            failureView.visibility = View.GONE
            retry(view)
        }
    }

    /** The request failed (again): show the failure view. */
    fun reset() {
        failureView.visibility = View.VISIBLE
    }

    /** A new request started: hide the failure view. */
    fun cancel() {
        failureView.visibility = View.GONE
    }
}
