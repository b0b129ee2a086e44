package flipboard.gui.section.item

import android.view.View

/**
 * Forwards a long click on the post's images to the PostItemView.
 */
internal class PostItemLongClickListener(private val view: PostItemView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return view.performLongClick()
    }
}
