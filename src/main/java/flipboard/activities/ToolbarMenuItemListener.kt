/*
 * Routes toolbar menu clicks to the fragment's onOptionsItemSelected and returns its result as
 * whether the click was handled.
 */
package flipboard.activities

import android.support.v7.widget.Toolbar
import android.view.MenuItem

internal class ToolbarMenuItemListener(private val fragment: LifecycleFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return fragment.onOptionsItemSelected(menuItem)
    }
}
