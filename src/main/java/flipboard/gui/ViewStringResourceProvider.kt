package flipboard.gui

import android.view.View

/**
 * Provides access to string resources via the view passed in.
 */
private class ViewStringResourceProvider(private val view: View, private val resourceId: Int) : () -> String {
    override fun invoke(): String {
        return view.resources.getString(resourceId)
    }
}
