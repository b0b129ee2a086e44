/*
 * Fetches board info for the owner's section on an IO thread and runs BoardInfoMapper on each
 * result there. It then switches to the main thread for BoardInfoMapper2. Any error shows a
 * failure toast through ShortenErrorHandler.
 */
package flipboard.gui.board

import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.service.BoardInfoMapper
import flipboard.service.FlipboardManager

internal class FetchBoardInfoAction(val owner: ShortenErrorHandlerOwner) : () -> Unit {

    override fun invoke() {
        FlipboardManager.instance.flapClient2.client
                .getBoardInfo(owner.section.boardId)
                .subscribeOnIo()
                .doOnNext(BoardInfoMapper(owner.section))
                .observeOnMainThread()
                .doOnNext(BoardInfoMapper2(this))
                .doOnError(ShortenErrorHandler(this))
                .subscribe(ImageSubscriber())
    }
}
