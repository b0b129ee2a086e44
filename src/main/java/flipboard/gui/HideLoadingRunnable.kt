package flipboard.gui

import android.view.View
import io.reactivex.functions.Action

/** Hides the loading indicator of [view] once its comments are loaded (or failed to). */
internal class HideLoadingRunnable(private val view: CommentsView) : Action {
    override fun run() {
        view.loadingIndicator.visibility = View.GONE
    }
}
