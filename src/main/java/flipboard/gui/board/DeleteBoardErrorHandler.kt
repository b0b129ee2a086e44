/*
 * Shows the delete-failed dialog for any error the stream reports.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import io.reactivex.functions.Consumer

internal class DeleteBoardErrorHandler(
    private val activity: FlipboardActivity
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        MagazineDialogs.showDeleteFailedError(activity)
    }
}
