/*
 * Click handler that finishes the login activity with RESULT_OK so the caller receives a confirmed
 * result.
 */
package flipboard.activities

import android.app.Activity
import android.view.View

internal class ConfirmClickListener(private val activity: AccountLoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
