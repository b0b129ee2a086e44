package flipboard.activities

import android.view.View

class AccountLoginSubmitListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AccountLoginActivity.invokeGetViewModel(activity).mode == AccountLoginActivity.invokeGetInputMode(activity)) {
            AccountLoginActivity.invokeCheckEmailOrUsername(activity)
        } else {
            AccountLoginActivity.invokeSubmitCredentials(activity)
        }
    }
}
