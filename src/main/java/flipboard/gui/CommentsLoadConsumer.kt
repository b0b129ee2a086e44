package flipboard.gui

import flipboard.gui.comments.CommentsAdapter
import flipboard.model.Commentary
import io.reactivex.functions.Consumer

/** A comment was added to the item of [view]: [adapter] shows it, and the list scrolls to the user's own comment. */
internal class CommentsLoadConsumer(private val view: CommentsView, private val adapter: CommentsAdapter) : Consumer<Commentary> {
    override fun accept(commentary: Commentary) {
        if (adapter.addComment(commentary)) {
            val ownIndex = adapter.findOwnCommentIndex()
            if (ownIndex >= 0) {
                view.commentaryRecyclerView.scrollToPosition(ownIndex)
            }
        }
    }
}
