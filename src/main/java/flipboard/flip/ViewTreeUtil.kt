package flipboard.flip

import android.view.View
import android.view.ViewGroup

/** Enables or disables the view and every view under it. */
fun View.setEnabledRecursive(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).setEnabledRecursive(enabled)
        }
    }
}

object ViewTreeUtil {
    @JvmStatic
    fun setEnabledRecursive(view: View, enabled: Boolean) = view.setEnabledRecursive(enabled)
}
