package flipboard.gui

import app.util.observeOnMainThread
import flipboard.gui.section.ContributorInvites
import flipboard.model.BoardsResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section

internal class BoardSectionResolver(private val remoteId: String?, private val magazineSection: Section?, private val ownerId: String?) : e.b.d.f_2<BoardsResponse, e.b.p<Int>> {
    override fun apply(response: BoardsResponse): e.b.p<Int> {
        val tocSection = response.results.find { it.rootTopic?.remoteid == remoteId }
        return if (tocSection != null) {
            ContributorInvites.addMagazineToSmartMagazine(Section(tocSection), magazineSection, remoteId)
        } else {
            FlipboardManager.instance.flapClient2.network.createBoard(ownerId, remoteId, listOf(remoteId))
                    .d(BoardsToSection)
                    .observeOnMainThread()
                    .c(BoardCreationMapper(this))
                    .b(TopicalBoardErrorHandler)
        }
    }
}
