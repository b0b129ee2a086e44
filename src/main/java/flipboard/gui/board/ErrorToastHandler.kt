/*
 * Shows a please-try-again-later toast on the owner's editor activity for any error it receives,
 * without looking at the error.
 */
package flipboard.gui.board

import app.resources.StringIds
import flipboard.gui.StatusToast
import io.reactivex.functions.Consumer

internal class ErrorToastHandler<T>(private val owner: BoardSectionsSaveListener) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        StatusToast.showMessage(owner.editor.activity, owner.editor.activity.getString(StringIds.please_try_again_later))
    }
}
