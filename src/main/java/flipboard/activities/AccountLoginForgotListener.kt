/*
 * Click listener that calls submitDetails on AccountLoginActivity.
 */
package flipboard.activities

import android.view.View

class AccountLoginForgotListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.submitDetails()
    }
}
