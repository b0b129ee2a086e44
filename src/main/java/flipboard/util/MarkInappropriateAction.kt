/*
 * An Rx action that shows the hidden_item_text_marked_inappropriate string as a snackbar on the
 * activity's root view. The snackbar action argument is null.
 */
package flipboard.util

import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import io.reactivex.functions.Action

internal class MarkInappropriateAction(private val activity: FlipboardActivity) : Action {
    override fun run() {
        FlipUtils.showSnackbarWithAction(
            activity.rootView,
            activity,
            StringIds.hidden_item_text_marked_inappropriate,
            null
        )
    }
}
