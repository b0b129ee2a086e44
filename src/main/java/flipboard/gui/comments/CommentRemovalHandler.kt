/*
 * After a removal succeeds, drops the comment from its owning item, rebuilds the display list and
 * reloads the comments.
 */
package flipboard.gui.comments

import io.reactivex.functions.Consumer
import flipboard.model.CommentaryResult
import flipboard.model.FlapObjectResult

internal class CommentRemovalHandler(private val manager: CommentsAdapter, private val holder: CommentViewHolder) : Consumer<FlapObjectResult<Map<String, Any>>> {

    override fun accept(flapObjectResult: FlapObjectResult<Map<String, Any>>) {
        // A comment absent from the map removes nothing, but the rebuild and reload still run.
        val commentaryResultItem: CommentaryResult.Item? = manager.commentToItemMap[holder.comment]
        commentaryResultItem?.removeComment(holder.comment)
        manager.buildDisplayList()
        manager.commentsView.loadComments(manager.sourceKey)
    }
}
