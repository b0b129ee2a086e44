package flipboard.gui.comments

import app.rx.ImageSubscriber
import flipboard.model.FlapObjectResult

/**
 * Subscriber that clears the adapter's thread error once the request completes.
 */
class CommentsRequestCallback(private val commentsManager: CommentsAdapter) :
        ImageSubscriber<FlapObjectResult<Any>>() {

    override fun onComplete() {
        commentsManager.buildDisplayList()
        commentsManager.notifyDataSetChanged()
    }
}
