package flipboard.gui

import android.content.Intent
import flipboard.activities.FlipboardActivity
import flipboard.service.FeedUpdater

/** Back from the mute settings: fetches the empty section again, as muting may have changed what it shows. */
internal class ActivityResultRefresher(private val listener: MuteClickListener) : FlipboardActivity.ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FeedUpdater.updateSection(listener.view.section, true)
    }
}
