/*
 * Click listener that asks its bottom navigation controller to show the given item's page.
 */
package flipboard.gui

import android.view.View

private class ClickForwarder2(
    val owner: BottomNavController,
    val item: BottomNavController.BottomNavItem,
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.showPage(item)
    }
}
