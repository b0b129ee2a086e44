package flipboard.gui.board

import android.view.View
import flipboard.util.ActivityNavigator

/** Opens the settings from the profile header. */
internal class HeaderSettingsClickListener(private val view: ProfilePageView) : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityNavigator.openSettings(view.context, 0, null)
    }
}
