/*
 * Fetches the customize-board response for the controller's root topic on the IO scheduler and
 * keeps only its groups. On the main thread it then clears the controller's loading progress
 * before handing the groups to it.
 */
package flipboard.gui.board

import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.model.flapresponse.CustomizeBoardResponse
import flipboard.service.FlipboardManager
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * A shared top-level mapper that reduces the response to its group list.
 */
private val groupsMapper = Function { input: CustomizeBoardResponse -> input.groups }

/**
 * Loads the customized board of the root topic and passes its groups to the board.
 */
internal class CustomizeBoardRunnable(val board: BoardsController) : Action {
    /**
     * Each run starts a new request and subscription.
     */
    override fun run() {
        FlipboardManager.instance.flapClient.client.customizeBoard(board.rootTopicRemoteId)
            .subscribeOnIo()
            .map(groupsMapper)
            .observeOnMainThread()
            .doOnNext(Consumer { board.clearLoadingProgress() })
            .doOnNext(Consumer { groups -> board.setTopicGroups(groups) })
            .subscribe(ImageSubscriber())
    }
}
