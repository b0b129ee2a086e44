package flipboard.gui.board

import app.resources.R
import flipboard.activities.FlipboardActivity
import io.reactivex.functions.Consumer

/** The board's info could not be loaded: tells the user. */
internal class BoardInfoErrorHandler(private val activity: FlipboardActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.toastHelper.showFailure(activity.getString(R.string.edit_magazine_error_message))
    }
}
