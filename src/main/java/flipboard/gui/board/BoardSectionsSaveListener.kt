/*
 * Saves a board's topic selection when the save view is clicked. It compares the editor's selected
 * topics with its original ones and sends one request that adds and removes sections by remote id,
 * but only when the two sets differ. The request runs on the IO scheduler. Its results are handled
 * on the main thread by helper objects that each receive this listener, and the version counter is
 * read when the request is sent.
 */
package flipboard.gui.board

import android.view.View
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import com.flipboard.bottomsheet.BottomSheetLayout
import flipboard.gui.StatusToast
import flipboard.model.BoardsResponse
import flipboard.service.FlipboardManager
import app.resources.StringIds
import kotlin.jvm.internal.Ref

internal class BoardSectionsSaveListener(
        val editor: BoardsController,
        private val version: Ref.IntRef,
        val bottomSheetLayout: BottomSheetLayout) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (editor.selectedTopics.isEmpty()) {
            StatusToast.showMessage(editor.activity, editor.activity.getString(StringIds.personalize_deselect_all_error_message))
            return
        }

        // Set differences give the change: with originalTopics {a, b} and selectedTopics {b, c}, c
        // is added and a is removed.
        val topicsToAdd = editor.selectedTopics.subtract(editor.originalTopics)
        val topicsToRemove = editor.originalTopics.subtract(editor.selectedTopics)

        if (topicsToAdd.isEmpty() && topicsToRemove.isEmpty()) {
            // Nothing changed, just close the sheet
            bottomSheetLayout.dismissSheet()
        } else {
            // A side with no changes is sent as null rather than as an empty list.
            val addedTopicIds = if (topicsToAdd.isNotEmpty()) topicsToAdd.map { it.remoteid } else null
            val removedTopicIds = if (topicsToRemove.isNotEmpty()) topicsToRemove.map { it.remoteid } else null
            // The save button shows loading text and is disabled before the request goes out, so
            // it can't be clicked again while this save runs.
            editor.saveButton.showLoading(editor.activity.getString(StringIds.editing_magazine_progress_text))
            editor.saveButton.isEnabled = false

            FlipboardManager.instance.flapClient.client.updateBoardAddAndRemoveSections(
                    editor.section.boardId,
                    addedTopicIds,
                    removedTopicIds,
                        version.element
                ).subscribeOnIo()
                    .observeOnMainThread()
                    .doFinally(ReenableRunnable(this))
                    .doOnNext(BoardsResponseConsumer2(this))
                    .doOnComplete(UpdatedItemRunnable(this))
                    .doOnError(ErrorToastHandler<BoardsResponse>(this))
                    .subscribe(ImageSubscriber())
        }
    }
}
