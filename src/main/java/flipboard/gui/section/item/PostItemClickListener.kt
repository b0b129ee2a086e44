package flipboard.gui.section.item

import android.view.View

/**
 * Forwards a click on the post's images to the PostItemView.
 */
internal class PostItemClickListener(private val view: PostItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.performClick()
    }
}
