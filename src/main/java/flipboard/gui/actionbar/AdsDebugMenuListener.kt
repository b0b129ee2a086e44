package flipboard.gui.actionbar

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import app.R
import com.google.android.gms.ads.MobileAds
import flipboard.util.activity

/**
 * Handles the DFP debug menu item by initializing the ads SDK and opening its
 * debug menu for [adUnitId].
 */
internal class AdsDebugMenuListener(private val toolbar: FLToolbar, private val adUnitId: String?) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        var handled = false
        if (menuItem.itemId == R.id.dfp_debug_menu) {
            MobileAds.initialize(toolbar.activity)
            MobileAds.openDebugMenu(toolbar.activity, adUnitId)
            handled = true
        }
        return handled
    }
}
