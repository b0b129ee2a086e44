/*
 * Click handler that starts the account login flow on the owning activity.
 */
package flipboard.activities

import android.view.View

internal class AccountActionClickListener(private val activity: AccountLoginActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.startLoginFlow()
}
