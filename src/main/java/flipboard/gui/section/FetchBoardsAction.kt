/*
 * Requests the info of the boards in boardIds on the IO scheduler and, back on the main thread,
 * feeds each response to a BoardsResponseHandler.
 */
package flipboard.gui.section

import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.model.BoardsResponse
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

/** Loads the boards [boardIds] and hands them to the [parent]'s handler (through [BoardsResponseHandler]). */
internal class FetchBoardsAction(val parent: Parent, private val boardIds: String?) : () -> Unit {
    interface Handler {
        fun handleBoardsResponse(response: BoardsResponse)
    }

    /**
     * Implemented by whatever runs the action, to name the handler that the loaded boards end up
     * with.
     */
    interface Parent {
        val handler: Handler
    }

    override fun invoke() {
        val handler = BoardsResponseHandler(this)
        FlipboardManager.instance.flapClient.client.getBoardInfo(boardIds)
                .subscribeOnIo()
                .observeOnMainThread()
                .doOnNext(Consumer { handler(it) })
                .subscribe(ImageSubscriber())
    }
}
