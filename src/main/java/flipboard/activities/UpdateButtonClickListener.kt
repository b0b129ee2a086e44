/*
 * Click handler for the update button that calls the activity's submitUpdate.
 */
package flipboard.activities

import android.view.View

internal class UpdateButtonClickListener(activity: UpdateAccountActivity) : View.OnClickListener {
    private val activity: UpdateAccountActivity = activity

    override fun onClick(v: View) {
        activity.submitUpdate()
    }
}
