package flipboard.gui.section

import android.view.View

/**
 * Shows or hides (GONE) views from a condition.
 */
object ViewVisibility {
    @JvmStatic
    fun setShown(view: View, shown: Boolean) {
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }
}
