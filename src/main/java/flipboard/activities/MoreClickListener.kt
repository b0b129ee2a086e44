/*
 * Click handler that starts GenericActivity with the change-password type from the
 * UpdateAccountActivity it holds.
 */
package flipboard.activities

import android.view.View

internal class MoreClickListener(activity: UpdateAccountActivity) : View.OnClickListener {
    private val activity: UpdateAccountActivity = activity

    override fun onClick(v: View) {
        GenericActivity.start(activity, GenericActivity.TYPE_CHANGE_PASSWORD)
    }
}
