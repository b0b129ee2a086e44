/*
 * Receives the subscription's Disposable purely as a signal to show the comments loading indicator
 * before any result arrives.
 */
package flipboard.gui

import android.view.View
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class CommentsLoadingConsumer(private val commentsView: CommentsView) : Consumer<Disposable> {
    @Throws(Exception::class)
    override fun accept(disposable: Disposable) {
        commentsView.loadingIndicator.visibility = View.VISIBLE
    }
}
