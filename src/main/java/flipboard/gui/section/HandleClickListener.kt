/*
 * On click, casts the list item to ContentItem and invokes the function returned by handleClick.
 */
package flipboard.gui.section

import android.view.View

internal class HandleClickListener(private val listItem:ListItem) : View.OnClickListener {

    override fun onClick(view:View) {
        (listItem as ContentItem).handleClick().invoke()
    }

}
