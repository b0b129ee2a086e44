/*
 * Handles a successful board creation: it logs a success event for the first result and returns
 * RESULT_OK with that result's remote id and the add-to-home flag, then calls the activity's
 * animated finish.
 */
package flipboard.createMagazine

import android.app.Activity
import android.content.Intent
import flipboard.gui.board.MagazineDialogs
import flipboard.model.BoardsResponse
import flipboard.model.TocSection
import io.reactivex.functions.Consumer

internal class BoardCreatedConsumer(private val activity: CreateCustomMagazineActivity) : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        // Only the first result is read, and it must be a TocSection or the cast throws.
        val section = response.results[0] as TocSection
        MagazineDialogs.logMagazineEvent("bag_feed", 1, activity.navFrom, section)
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("magazine_id", section.remoteid).putExtra(CreateCustomMagazineActivity.ADD_TO_HOME, activity.addToHome))
        activity.finish()
    }
}
