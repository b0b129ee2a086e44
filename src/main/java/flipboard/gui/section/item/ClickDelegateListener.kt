/*
 * Forwards a child's click to the post cover view so that it runs the cover's own click handling.
 */
package flipboard.gui.section.item

import android.view.View

internal class ClickDelegateListener(private val view: PostCoverItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.performClick()
    }
}
