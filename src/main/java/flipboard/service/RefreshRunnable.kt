/*
 * When run, requests commentary on the target's pending items for the current user, with the
 * target as callback.
 */
package flipboard.service

internal class RefreshRunnable(private val target: CommentaryMergeCallback) : Runnable {
    override fun run() {
        val api = target.manager.serviceApi
        val currentUser = target.manager.currentUser
        api.getCommentary(currentUser, target.pendingItems, target)
    }
}
