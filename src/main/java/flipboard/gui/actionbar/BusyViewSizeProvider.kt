package flipboard.gui.actionbar

import app.R

/**
 * Provides a dimension for the busy view area of a [flipboard.gui.actionbar.FLToolbar].
 */
internal class BusyViewSizeProvider(private val toolbar: FLToolbar) : () -> Int {
    override fun invoke(): Int = toolbar.resources.getDimensionPixelSize(R.dimen.fltoolbar_busyview_size)
}
