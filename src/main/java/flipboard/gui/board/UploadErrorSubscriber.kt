/*
 * Handles an error from a section-list stream. It prints the stack trace and shows an
 * upload-failed, try-again-later dialog, tagged error, on the reorder dialog's activity.
 */
package flipboard.gui.board

import app.rx.ImageSubscriber
import app.resources.StringIds
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.Section

internal class UploadErrorSubscriber(val listener : FavoritesReorderDialog.FavoritesReorderAdapter): ImageSubscriber<List<Section>>() {
    override fun onError(e: Throwable) {
        e.printStackTrace()
        val dialog = ListDialogFragment()
        dialog.setTitleRes(StringIds.compose_upload_failed_title)
        dialog.setMessageRes(StringIds.please_try_again_later)
        dialog.showForActivity(listener.reorderDialog.activity, "error")
    }
}
