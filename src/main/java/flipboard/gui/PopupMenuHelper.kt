/*
 * Wraps a popup menu so that each added item keeps its own click handler in a map keyed by the
 * menu item. The single listener looks up the tapped item and reports it as handled only when a
 * handler exists. Each item's title is also used as its content description.
 */
package flipboard.gui

import android.content.Context
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View

class PopupMenuHelper(context: Context, anchor: View) {
    private val popup = PopupMenu(context, anchor)
    private val handlers = LinkedHashMap<MenuItem, (() -> Unit)>()

    init {
        popup.setOnMenuItemClickListener {
            val handler = handlers[it]
            handler?.invoke()
            handler != null
        }
    }

    fun addItem(text: Int, enabled: Boolean = true, clickHandler: () -> Unit) {
        val item = popup.menu.add(text).setEnabled(enabled)
        MenuItemCompat.setContentDescription(item, item.title)
        handlers[item] = clickHandler
    }

    fun addTitledItem(title: String, clickHandler: () -> Unit) {
        val item = popup.menu.add(title)
        MenuItemCompat.setContentDescription(item, item.title)
        handlers[item] = clickHandler
    }

    fun show() {
        popup.show()
    }
}
