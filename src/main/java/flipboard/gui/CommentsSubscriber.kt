/*
 * Feeds loaded commentary items to the comments list. The first result creates the
 * CommentsAdapter, and later results update it with the current item and sourceId. A result and an
 * error both hide the loading indicator.
 */
package flipboard.gui

import android.view.View
import app.rx.ObservableSubscriberNoop
import flipboard.gui.comments.CommentsAdapter
import flipboard.model.CommentaryResult

class CommentsSubscriber(private val commentsView: CommentsView, private val sourceId: String?) : ObservableSubscriberNoop<List<CommentaryResult.Item>>() {

    override fun onNext(items: List<CommentaryResult.Item>) {
        commentsView.loadingIndicator.visibility = View.GONE
        if (commentsView.commentAdapter == null) {
            commentsView.commentAdapter = CommentsAdapter(
                    commentsView,
                    commentsView.context,
                    commentsView.section,
                    commentsView.item,
                    items,
                    commentsView.commentaryHandler,
                    sourceId)
        } else {
            commentsView.commentAdapter?.updateFeedItem(commentsView.item, items, sourceId)
        }
        // The adapter is reassigned on every result, even when it was only updated in place.
        commentsView.commentaryRecyclerView.adapter = commentsView.commentAdapter
    }

    override fun onError(e: Throwable) {
        commentsView.loadingIndicator.visibility = View.GONE
    }
}
