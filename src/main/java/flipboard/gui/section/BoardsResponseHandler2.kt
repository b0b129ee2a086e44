/*
 * Handles the board lookup result for one feed link and fills the action sheet with one row for
 * each link in feedSectionLinks. It first hides the busy indicator, then looks for a board
 * matching the link's remoteid. The matching board's version and id are written into the shared
 * refs, which NotInterestedClickListener later reads to send its board update. Links already in
 * that board get a remove/undo toggle; all others get an unfollow row that can add to
 * topicsToMute.
 */
package flipboard.gui.section

import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.model.BoardsResponse
import flipboard.model.FeedSectionLink
import flipboard.service.Section
import flipboard.util.ActionSheet
import flipboard.util.SectionTextFormatter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BoardsResponseHandler2<in T> internal constructor(
        val actionSheet: ActionSheet,
        val feedSectionLink: FeedSectionLink,
        val boardVersion: Ref.IntRef,
        val boardId: Ref.ObjectRef<String>,
        val feedSectionLinks: List<FeedSectionLink>,
        val activity: FlipboardActivity,
        val sectionsToRemove: MutableSet<FeedSectionLink>,
        val topicsToMute: MutableSet<Section>) : Consumer<BoardsResponse> {
    override fun accept(boardsResponse: BoardsResponse) {
        actionSheet.setBusyVisible(false)
        // A result counts only if both its boardId and remoteid are non-empty; for example, a
        // result whose remoteid matches but whose boardId is "" is dropped here.
        val likeBoards = boardsResponse.results.filter { (it.boardId?.isNotEmpty() ?: false) && it.remoteid.isNotEmpty() }
        val currentBoard = likeBoards.firstOrNull { it.remoteid == feedSectionLink.remoteid }
        // With no matching board, nothing is added to the sheet and both refs keep their earlier
        // values, so a version of -1 still blocks the board update when the sheet is confirmed.
        currentBoard?.let {
            boardVersion.element = it.version
            boardId.element = it.boardId
            feedSectionLinks.forEach {
                // Inside forEach, it is the feed link being checked, so the board is referenced by
                // name as currentBoard.
                val subscribed = currentBoard.subsections.any { sub -> sub.remoteid == it.remoteid }
                if (subscribed) {
                    val button = FeedItemMenus.buildTopicView(activity, actionSheet, SectionTextFormatter.format(it.title), R.string.remove_button, R.string.undo_button, ToggleTopicLambda(it, this, currentBoard))
                    actionSheet.addCustomView(button)
                } else {
                    FeedItemMenus.addUnfollowItem(activity, actionSheet, topicsToMute, it)
                }
            }
        }
    }
}
