/*
 * Error consumer for FetchBoardInfoAction. It ignores the throwable and shows a failure toast with
 * the compose_url_shorten_error string in the owner's activity.
 */
package flipboard.gui.board

import app.R
import flipboard.gui.StatusToast
import io.reactivex.functions.Consumer

internal class ShortenErrorHandler(private val owner: FetchBoardInfoAction) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        StatusToast(owner.owner.activity)
                .showFailure(owner.owner.activity.getString(R.string.compose_url_shorten_error))
    }
}
