/*
 * Handles a failed comment removal. It clears the holder's removing state and shows a toast built
 * from two string resources.
 */
package flipboard.gui.comments

import app.resources.StringIds
import app.util.Formatter2
import io.reactivex.functions.Consumer
import flipboard.activities.FlipboardActivity

internal class CommentErrorHandler<in T>(private val holder: CommentViewHolder, private val activity: FlipboardActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Cleared first so the row no longer shows the removal as in progress.
        holder.setRemoving(false)

        val title = activity.getString(StringIds.social_error_short_title_format)
        val errorMessage = activity.getString(StringIds.remove_button)
        activity.toastHelper.show(Formatter2.format(title, errorMessage))
    }
}
