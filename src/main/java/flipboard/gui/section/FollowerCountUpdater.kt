/*
 * Builds a section description from a commentary result's first "follower" metric and a fallback
 * text, then posts it to the owner's handler through DescriptionUpdater.
 */
package flipboard.gui.section

import app.R
import flipboard.model.CommentaryResult

internal class FollowerCountUpdater(val owner: SectionAdHelper, private val fallbackText: String?) : (CommentaryResult) -> Unit {

    override fun invoke(result: CommentaryResult) {
        val followerCount = result.profileMetrics
                ?.firstOrNull { it.type == "follower" }
                ?.let { SectionCoverHelper.getFollowerText(owner.activity, it) }
        // Example: no follower metric gives the fallback, which may be null; follower text with a
        // blank fallback gives the follower text alone; both present give follower text,
        // separator, fallback.
        val description = when {
            followerCount == null -> fallbackText
            fallbackText.isNullOrBlank() -> followerCount
            else -> followerCount + owner.activity.getString(R.string.attribution_inline_activity_separator) + fallbackText
        }
        owner.handler.post(DescriptionUpdater(this, description))
    }
}
