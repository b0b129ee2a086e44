package flipboard.gui.board

import android.view.View

/**
 * This class manages the cases where the user elects to switch pages via a click. Whereas the ViewPager takes care
 * of any display changes, this class manager the actual clicks and requests that the board switch to the given page.
 */
internal class TabClickListener(private val layout: SlidingTitleLayout) : View.OnClickListener {

    override fun onClick(v: View) {
        // Remember that tabs are views for each page. Find the view that was clicked and update the display.
        val container = layout.container
        val childCount: Int = container.childCount
        var i=0
        while (i < childCount) {
            if (v === container.getChildAt(i)) {
                if (layout.viewPager.currentItem != i) { layout.viewPager.currentItem = i }
                return
            }
            i++
        }
    }
}
