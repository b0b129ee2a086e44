/*
 * Forwards a child's long click to the post cover view and returns whether the cover consumed it.
 */
package flipboard.gui.section.item

import android.view.View

internal class LongClickDelegateListener(private val view: PostCoverItemView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return view.performLongClick()
    }
}
