/*
 * Casts the wrapped list item to IconItem and runs its action when clicked.
 */
package flipboard.gui.section

import android.view.View

internal class ExecuteClickListener(private val listItem: ListItem) : View.OnClickListener {
    override fun onClick(view:View) {
        (listItem as IconItem).action.invoke()
    }
}
