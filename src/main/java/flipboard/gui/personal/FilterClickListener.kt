package flipboard.gui.personal

import android.view.View

/** Forwards clicks to the owner's overflow click handler.  */
internal class FilterClickListener(private val owner: TocView) : View.OnClickListener {
    override fun onClick(v: View) = owner.onOverflowClick(v)
}
