/*
 * Handles toolbar menu clicks by looking up the hash code of the clicked item's title in a map of
 * detail page targets and opening the matching target for a result.
 */
package flipboard.gui.section

import android.app.Activity
import android.support.v4.util.SimpleArrayMap
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import flipboard.util.FlipUtils

class MenuItemClickListener(private val owner: SectionPage, private val menuActions: SimpleArrayMap<Int, String>) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val title = item.title
        // Returning false for items that are untitled or not in the map leaves the click
        // unconsumed, so other handlers can process it.
        if (title != null && menuActions.containsKey(title.hashCode())) {
            val context = owner.context as Activity
            FlipUtils.openDetailPageForResult(context, menuActions[title.hashCode()], false)
            return true
        }
        return false
    }
}
