package flipboard.gui.actionbar

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import app.R
import flipboard.activities.SettingsActivity
import flipboard.util.activity

/**
 * Handles the home button and the debug menu items.
 */
internal class DebugMenuListener(private val toolbar: FLToolbar) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val itemId = menuItem!!.itemId
        return when {
            itemId == android.R.id.home -> {
                toolbar.activity.handleBackPress()
                true
            }
            itemId == R.id.debug_report_bug -> {
                toolbar.activity.reportBug(null, null, null)
                true
            }
            itemId == R.id.debug_settings -> {
                toolbar.activity.startActivity(Intent(toolbar.activity, SettingsActivity::class.java))
                true
            }
            else -> false
        }
    }
}
