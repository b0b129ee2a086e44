/*
 * Clicking the settings button opens a settings section through ActivityNavigator, using the tabs'
 * activity.
 */
package flipboard.gui.notifications

import android.view.View
import flipboard.util.ActivityNavigator

internal class SettingsClickListener(private val tabs: NotificationSubTabs) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityNavigator.openSettingsSection(tabs.activity, 1)
    }
}
