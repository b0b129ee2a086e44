/*
 * Editor-action listener for the password field of AccountLoginActivity.
 */
package flipboard.activities

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class AccountLoginPasswordEditorListener internal constructor(private val activity: AccountLoginActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Submits only on Done or Enter while the username or email layout shows no error. For
        // example, Done pressed while that layout still has an error returns false and submits
        // nothing.
        val addressCheck = (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) && activity.usernameOrEmailInputLayout.error == null

        if (addressCheck) {
            activity.submitCredentials()
        }

        return addressCheck
    }
}
