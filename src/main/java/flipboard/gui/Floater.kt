package flipboard.gui

import android.view.View

/**
 * A view that a [FloaterCoordinator] shows over a list: it sticks at the place of its spacer item and collapses by
 * [collapseDistance] pixels while the list scrolls on, reporting the collapse through [setProgress] (0 = open,
 * 1 = collapsed).
 */
interface Floater<out T : View> {
    /** The view that the coordinator adds to its container. */
    val view: T

    /** How many pixels the floater collapses by before it scrolls away with the list. */
    val collapseDistance: Int

    /** Sets the listener that the floater tells when the user dismisses it, or `null` to clear it. */
    fun setOnFloaterDismissListener(listener: FloaterDismissListener?)

    /** Sets how far the floater has collapsed, from 0 (open) to 1 (collapsed). */
    fun setProgress(progress: Float)
}
