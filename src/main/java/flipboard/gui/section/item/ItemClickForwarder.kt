package flipboard.gui.section.item

import android.view.View

/**
 * Forwards click events to the owning PostTabletItemView.
 */
internal class ItemClickForwarder(private val owner: PostTabletItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.performClick()
    }
}
