package flipboard.gui.actionbar

import android.support.v7.widget.Toolbar
import android.view.MenuItem

/**
 * Passes a click to each menu listener of the toolbar until one of them handles it.
 */
internal class MenuListenerChain(
        private val toolbar: FLToolbar
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        var handled = false
        for (listener in toolbar.menuListeners) {
            handled = listener.onMenuItemClick(menuItem)
            if (handled) {
                break
            }
        }
        return handled
    }
}
