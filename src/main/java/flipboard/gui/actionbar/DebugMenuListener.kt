package flipboard.gui.actionbar

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import app.R
import flipboard.activities.SettingsActivity
import flipboard.util.getActivity

/**
 * Handles the home button and the debug menu items.
 */
internal class DebugMenuListener(private val toolbar: FLToolbar) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val itemId = menuItem!!.itemId
        return when {
            itemId == android.R.id.home -> {
                getActivity(toolbar).handleBackPress()
                true
            }
            itemId == R.id.debug_report_bug -> {
                getActivity(toolbar).reportBug(null, null, null)
                true
            }
            itemId == R.id.debug_settings -> {
                getActivity(toolbar).startActivity(Intent(getActivity(toolbar), SettingsActivity::class.java))
                true
            }
            else -> false
        }
    }
}
