/*
 * Handles a failed topic load in the multi-topic picker. It calls the adapter's showHideAll and
 * shows a try-again toast. It then reports an exception whose message says whether this was a
 * retry, and shows the retry button, which runs a SaveClickListener.
 */
package flipboard.activities

import android.view.View
import app.resources.StringIds
import flipboard.gui.StatusToast
import flipboard.util.reportException
import io.reactivex.functions.Consumer

internal class TopicPickerErrorListener(val activity: TopicPickerActivity, val callback: TopicPickerActivity.TopicAdapter, private val retry: Boolean) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback.showHideAll()
        StatusToast.showMessage(activity, activity.getString(StringIds.please_try_again_later))
        val message = if (retry) {
            "No topics to display in multi-topic picker after retry"
        } else {
            "No topics to display in multi-topic picker"
        }
        reportException(IllegalStateException(message, throwable))
        activity.retryButton.visibility = View.VISIBLE
        activity.retryButton.setOnClickListener(SaveClickListener(this))
    }
}
