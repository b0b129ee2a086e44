/*
 * Handles the profile's create button by launching the magazine creation screen from the given
 * context when it is an activity, using request code 7737.
 */
package flipboard.gui.board

import android.app.Activity
import android.content.Context
import android.view.View
import flipboard.createMagazine.CreateCustomMagazineActivity

/** Starts making a magazine from the profile's "+" button. */
internal class CreateMagazineFabClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any other context makes the tap do nothing.
        val activity = context as? Activity ?: return
        CreateCustomMagazineActivity.launch(activity, CreateCustomMagazineActivity.MagazineType.Magazine, false, "profile", REQUEST_CREATE_MAGAZINE)
    }

    companion object {
        private const val REQUEST_CREATE_MAGAZINE = 7737
    }
}
