/*
 * Click handler that flips the activity's private-account switch, so a tap on another view can
 * toggle it.
 */
package flipboard.activities

import android.view.View

internal class PrivateToggleClickListener(activity: UpdateAccountActivity) : View.OnClickListener {
    private val activity: UpdateAccountActivity = activity

    override fun onClick(v: View) {
        activity.privateToggleSwitch.toggle()
    }
}
