/*
 * Opens MuteActivity from the host activity with request code 4 and lets an
 * ActivityResultRefresher built on this listener handle the result. The NoContentView's context
 * must be a FlipboardActivity, or the cast throws ClassCastException.
 */
package flipboard.gui

import android.content.Intent
import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.activities.MuteActivity

internal class MuteClickListener(internal val view: NoContentView) : View.OnClickListener {
    override fun onClick(view: View?) {
        (this.view.context as FlipboardActivity).startActivityWithCallback(Intent(this.view.context, MuteActivity::class.java), 4, ActivityResultRefresher(this))
    }
}
