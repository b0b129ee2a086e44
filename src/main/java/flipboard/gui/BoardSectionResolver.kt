/*
 * Turns a boards response into an Int stream. If a returned board's root topic matches remoteId,
 * the magazine is added to that board's section. Otherwise a board is created for the topic, and
 * the result is mapped through BoardsToSection and then BoardCreationMapper on the main thread.
 */
package flipboard.gui

import app.util.observeOnMainThread
import flipboard.gui.section.ContributorInvites
import flipboard.model.BoardsResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section

internal class BoardSectionResolver(internal val remoteId: String, internal val magazineSection: Section, private val ownerId: String?) : io.reactivex.functions.Function<BoardsResponse, io.reactivex.Observable<Int>> {
    override fun apply(response: BoardsResponse): io.reactivex.Observable<Int> {
        // find takes the first match, and a board with a null rootTopic never matches.
        val tocSection = response.results.find { it.rootTopic?.remoteid == remoteId }
        return if (tocSection != null) {
            ContributorInvites.addMagazineToSmartMagazine(Section(tocSection), magazineSection, remoteId)
        } else {
            // doOnError only runs TopicalBoardErrorHandler as a side effect, so the error still
            // reaches subscribers.
            FlipboardManager.instance.flapClient2.client.createBoard(ownerId, remoteId, listOf(remoteId))
                    .map(BoardsToSection)
                    .observeOnMainThread()
                    .flatMap(BoardCreationMapper<Section, Int>(this))
                    .doOnError(TopicalBoardErrorHandler)
        }
    }
}
