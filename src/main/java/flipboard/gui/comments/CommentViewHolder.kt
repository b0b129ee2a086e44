/*
 * Shows one comment row in a RecyclerView. bind stores the comment, its reply item, its nesting
 * position and an optional response commentary, then fills the avatar, name, body, timestamp,
 * service icon, action links and vote toggles. Views, strings and dimensions are resolved lazily
 * through delegates. The stored state is read later by the author listener, the vote toggles'
 * listeners and the Reply/More spans, so bind must run before any of them fires, because comment
 * and replyItem are lateinit. The final action line comes from updateVoteState, which replaces the
 * text set just before it with buildVoteLabel's version.
 */
package flipboard.gui.comments

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.ColorResources
import app.resources.DimenIds
import app.resources.StringIds
import app.resources.ViewIds
import app.util.ColorUtils
import flipboard.gui.FLBusyView
import flipboard.gui.FLChameleonToggleButton
import flipboard.gui.FLMediaView
import flipboard.gui.FLTextView
import flipboard.gui.bindDimen
import flipboard.gui.bindString
import flipboard.gui.bindView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.Commentary
import flipboard.model.Commentary.CommentVote
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.util.FLTextUtil
import flipboard.util.ImageManager
import flipboard.util.RelativeTime
import flipboard.util.SocialActions

/**
 * ReplySpan uses commentaryHandler to set the reply target and to reach its mention field;
 * onVoteListener is handed over at construction and kept for vote handling.
 */
class CommentViewHolder(val commentaryHandler: CommentComposer, internal val onVoteListener: OnVoteListener,
        itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatarImageView: ImageView by bindView(ViewIds.comment_avatar)
    private val usernameTextView: TextView by bindView(ViewIds.comment_name)
    private val commentBodyTextView: TextView by bindView(ViewIds.comment_body)
    internal val commentActionsTextView: TextView by bindView(ViewIds.comment_stats)
    private val timestampTextView: TextView by bindView(ViewIds.comment_timestamp)
    private val commentResponseHeader: FLTextView by bindView(ViewIds.comment_response_header)
    internal val upvoteToggle: FLChameleonToggleButton by bindView(ViewIds.comment_upvote)
    internal val downvoteToggle: FLChameleonToggleButton by bindView(ViewIds.comment_downvote)
    private val serviceIconView: FLMediaView by bindView(ViewIds.comment_service_icon)
    private val commentActionsView: View by bindView(ViewIds.comment_actions_layout)
    private val commentRemovingStatusView: View by bindView(ViewIds.comment_removing_status_layout)
    private val commentRemovingProgressView: FLBusyView by bindView(ViewIds.comment_removing_progress)
    private val replyString: String by bindString(StringIds.reply_button)
    private val separator: String by bindString(StringIds.list_tags_separator)
    private val moreString: String by bindString(StringIds.more_button)
    private val upvotedLabel: String by bindString(StringIds.upvoted_label)
    private val downvotedLabel: String by bindString(StringIds.downvoted_label)
    private val avatarSize: Int by bindDimen(DimenIds.content_drawer_notification_avatar)
    private val baseLeftPadding: Int by bindDimen(DimenIds.comments_view_margin_large)
    private val indentationPadding: Int by bindDimen(DimenIds.comments_view_margin_indent)

    internal val context: Context = itemView.context
    /**
     * ResponseSpan invokes this when the "more" link is tapped; while it is null, that tap does
     * nothing.
     */
    var onRemoveCallback: (() -> Unit)? = null
    /**
     * This is set only by bind, so a click that reads it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var comment: Commentary
    /**
     * When position is 1 and this is non-null, ReplySpan uses it as the reply target instead of
     * the clicked comment.
     */
    internal var responseCommentary: Commentary? = null
    internal lateinit var replyItem: FeedItem
    /**
     * The JvmName annotations rename the accessors so they do not clash on the JVM with
     * ViewHolder's own getPosition(); this value is the nesting depth used for indentation, not
     * the adapter position.
     */
    @get:JvmName("getCommentPosition") @set:JvmName("setCommentPosition")
    var position: Int = 0
        private set

    init {
        // This tints the removal spinner in the brand red.
        commentRemovingProgressView.indeterminateDrawable.colorFilter = ColorUtils.getColorFilter(itemView.context, ColorResources.brand_red)
        // The name and avatar share one listener instance, so both open the same author section.
        AuthorClickListener(this, itemView).let {
            usernameTextView.setOnClickListener(it)
            avatarImageView.setOnClickListener(it)
        }
        upvoteToggle.setOnClickListener(UpvoteClickListener(this))
        downvoteToggle.setOnClickListener(DownvoteClickListener(this))
    }

    fun bind(comment: Commentary, replyItem: FeedItem, position: Int, responseCommentary: Commentary? = null) {
        this.comment = comment
        this.responseCommentary = responseCommentary
        this.position = position
        this.replyItem = replyItem

        // Holders are recycled, so any removal state left by an earlier comment is cleared first.
        setRemoving(false)
        usernameTextView.text = comment.authorDisplayName
        // Only the start padding changes; for example, a base of 16 and an indent of 24 at
        // position 2 give 16 + 2 * 24 = 64.
        itemView.setPaddingRelative(computeIndent(position), itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom)
        val defaultAvatar = SectionCoverHelper.getAvatarDrawable(context, comment.authorDisplayName, avatarSize)
        // The old image is cleared so a recycled row does not show the previous author while the
        // new request loads.
        avatarImageView.setImageDrawable(null)
        val imageUrl = comment.authorImage?.image
        // A null or blank URL falls back to the generated avatar, which also serves as the
        // placeholder during a network load.
        if (imageUrl != null && !imageUrl.isBlank()) {
            ImageManager.createRequestBuilder(context).apply { noFade() }
                    .load(comment.authorImage.image)
                    .apply { placeholder(defaultAvatar) }
                    .into(avatarImageView)
        } else {
            avatarImageView.setImageDrawable(defaultAvatar)
        }

        commentBodyTextView.text = FLTextUtil.formatText(comment.text, comment.sectionLinks, null, null,
                "sectionLink", Color.BLACK, null)

        // Long press is offered only when the comment can be deleted or reported.
        itemView.isLongClickable = comment.canDelete || SocialActions.isReportable(comment)
        // dateCreated is treated as seconds and scaled to milliseconds before formatting.
        val relativeTimeString = RelativeTime.formatRelativeTimeAbbrev(context, comment.dateCreated * 1000, true)
        timestampTextView.text = relativeTimeString

        // Any service other than null or "flipboard" counts as external; the view is shown even
        // when the config has no icon URL to load.
        val isServiceComment = comment.service != null && comment.service != "flipboard"
        if (isServiceComment) {
            val icon = FlipboardManager.instance.getConfigService(comment.service).icon32URL
            if (icon != null) {
                ImageManager.createRequestBuilder(context)
                        .load(icon)
                        .into(serviceIconView)
            }
        }
        serviceIconView.visibility = if (isServiceComment) View.VISIBLE else View.GONE

        commentActionsTextView.text = buildCommentText()
        FLTextUtil.linkify(commentActionsTextView)
        // Hidden comments are dimmed to 40% opacity.
        setRemovingAlpha(comment.hidden)

        updateVoteState(comment.commentVoteState)
        // Responses show the header and hide both vote toggles.
        commentResponseHeader.visibility = if (comment.isResponse) View.VISIBLE else View.GONE
        upvoteToggle.visibility = if (comment.isResponse) View.GONE else View.VISIBLE
        downvoteToggle.visibility = if (comment.isResponse) View.GONE else View.VISIBLE
    }

    /**
     * Removal mode disables the author taps, shows the progress layout and hides the action row;
     * passing false restores all three.
     */
    fun setRemoving(isHidden: Boolean) {
        avatarImageView.isClickable = !isHidden
        usernameTextView.isClickable = !isHidden
        commentRemovingStatusView.visibility = if (isHidden) View.VISIBLE else View.GONE
        commentActionsView.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    private fun setRemovingAlpha(isHidden: Boolean) {
        val alpha = if (isHidden) 0.4f else 1f
        avatarImageView.alpha = alpha
        timestampTextView.alpha = alpha
        usernameTextView.alpha = alpha
        commentBodyTextView.alpha = if (isHidden) 0.4f else 1f
    }

    /**
     * Each toggle is checked only for its own vote, so NONE unchecks both; the action text is then
     * rebuilt with the vote label.
     */
    private fun updateVoteState(vote: CommentVote) {
        upvoteToggle.isChecked = vote == CommentVote.UP
        downvoteToggle.isChecked = vote == CommentVote.DOWN
        commentActionsTextView.text = buildVoteLabel(vote)
    }

    /**
     * A response gets only the "more" link, while any other comment gets "reply", a separator and
     * then "more". Each call creates new spans bound to this holder.
     */
    private fun buildCommentText(): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        if (!comment.isResponse) {
            FLTextUtil.appendClickable(sb, replyString, ReplySpan(this))
            sb.append(separator)
        }
        FLTextUtil.appendClickable(sb, moreString, ResponseSpan(this))
        return sb
    }

    /**
     * For UP or DOWN, this appends a separator and the matching label in bold; for NONE, the text
     * is the plain action links.
     */
    internal fun buildVoteLabel(vote: CommentVote): SpannableStringBuilder {
        val sb = buildCommentText()
        if (vote != CommentVote.NONE) {
            sb.append(separator)
            FLTextUtil.appendTypeface(
                    sb,
                    if (vote == CommentVote.UP) upvotedLabel else downvotedLabel,
                    FlipboardManager.instance.boldTypeface)
        }
        return sb
    }

    /**
     * The indent grows linearly with depth, so position 0 yields just the base padding.
     */
    private fun computeIndent(position: Int) = baseLeftPadding + position * indentationPadding

    /**
     * The listener receives the comment, the chosen vote and a target id.
     */
    interface OnVoteListener {
        fun onVote(commentary: Commentary, vote: CommentVote, targetId: String)
    }

    companion object
}
