/*
 * Opens the comment author's section, tagged "social_card", when the name or avatar is tapped; if
 * the comment has no author section link, the tap does nothing.
 */
package flipboard.gui.comments

import android.view.View
import flipboard.gui.section.SectionLauncher

internal class AuthorClickListener internal constructor(private val holder: CommentViewHolder, private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.comment.findAuthorSectionLink()?.let {
            SectionLauncher.factory.fromFeedLink(it).launch(itemView.context, "social_card")
        }
    }
}
