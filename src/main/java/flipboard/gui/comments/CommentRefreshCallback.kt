/*
 * After a comment is flagged, blocks that comment's author through the options listener's adapter.
 */
package flipboard.gui.comments

import flipboard.util.SocialActions

class CommentRefreshCallback(private val options: CommentOptionsListener) : SocialActions.OnFlagCommentListener {

    override fun onFlagComment() {
        options.manager.blockUser(options.holder.comment)
    }
}
