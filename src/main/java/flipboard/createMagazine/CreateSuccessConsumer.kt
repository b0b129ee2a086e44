/*
 * Handles a created magazine. For group magazines it first posts a GROUP_MAGAZINE_CREATED event on
 * the current user's state events. In every mode it then logs the visibility choice with the flag
 * 1 and hands the new magazine id back to the caller as an OK result before finishing.
 */
package flipboard.createMagazine

import android.app.Activity
import android.content.Intent
import flipboard.gui.board.MagazineDialogs
import flipboard.model.Magazine
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.service.Section
import flipboard.service.UserSession
import io.reactivex.functions.Consumer

internal class CreateSuccessConsumer(val activity: CreateCustomMagazineActivity, val statusBoard: MagazineVisibility) : Consumer<Magazine> {

    override fun accept(magazine: Magazine) {
        (activity.mode as? CreateCustomMagazineActivity.Mode.GroupMagazineMode)?.let {
            with(FlipboardManager.getCurrentInstance().currentUser) {
                // Reuses the user's section with this remote id when there is one; otherwise it
                // builds one from the magazine's fields and passes the inverse of
                // isMagazineVisible.
                val section = findSectionById(magazine.remoteid) ?: Section(magazine.remoteid, magazine.feedType, magazine.title, magazine.service, magazine.imageURL, !magazine.isMagazineVisible)
                stateEvents.post(UserSession.StateChangeEvent(UserSession.UserEventType.GROUP_MAGAZINE_CREATED, this, section, null, activity.rootTopicId, activity.title))
            }
        }
        val navFrom = activity.navFrom
        MagazineDialogs.logMagazineVisibility(statusBoard, 1, navFrom, magazine.getAuthStrippedRemoteId(), magazine.title)
        with(activity) {
            val newIntent = Intent()
            newIntent.putExtra("magazine_id", magazine.remoteid)
            newIntent.putExtra("add_to_home", this.addToHome)
            (mode as? CreateCustomMagazineActivity.Mode.GroupMagazineMode)?.also {
                newIntent.putExtra("magazine_was_group", true)
            }
            // The result has to be set before finish() so that the caller receives it.
            setResult(Activity.RESULT_OK, newIntent)
            finish()
        }
    }
}
