/*
 * Long-click handler that starts the settings intent built by ActivityNavigator from the view's
 * activity, with argument 9 and null as its last argument. It returns true, so the long click
 * counts as handled.
 */
package flipboard.activities

import android.view.View
import flipboard.util.ActivityNavigator
import flipboard.util.activity

internal class ViewLongClickListener(private val view: View) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        view.activity.startActivity(ActivityNavigator.buildSettingsIntent(view.activity, 9, null))
        return true
    }
}
