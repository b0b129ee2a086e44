package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.TocSection
import flipboard.service.Section

/** Shares a board: asks [FetchBoardInfoAction] for the board of [section], shown in [activity]. */
internal interface ShortenErrorHandlerOwner {
    val section: Section
    val activity: FlipboardActivity
    fun onBoardInfo(board: TocSection)
}
