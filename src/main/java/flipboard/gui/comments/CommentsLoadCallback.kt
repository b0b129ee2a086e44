/*
 * Acts as the subscriber for a comment load. It replaces the given item's comments in the adapter
 * with the commentary of the result's first item, and it hides the footer spinner on completion or
 * on error.
 */
package flipboard.gui.comments

import android.view.View
import app.rx.ImageSubscriber
import flipboard.gui.comments.viewholders.ShowMoreViewHolder
import flipboard.model.Commentary
import flipboard.model.CommentaryResult

/**
 * Loads the comments of an item into the adapter and hides the footer's progress when done.
 */
class CommentsLoadCallback(private val manager: CommentsAdapter, private val footer: ShowMoreViewHolder, private val item: CommentaryResult.Item) :
        ImageSubscriber<CommentaryResult>() {

    override fun onComplete() {
        footer.progressBar.visibility = View.GONE
    }

    override fun onNext(commentaryResult: CommentaryResult) {
        // Only the first result item is read; an empty items list throws
        // IndexOutOfBoundsException.
        val commentary: List<Commentary> = commentaryResult.items[0].commentary
        manager.replaceItemComments(item, commentary)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        footer.progressBar.visibility = View.GONE
    }
}
