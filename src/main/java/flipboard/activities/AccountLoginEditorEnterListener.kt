/*
 * Editor-action listener for the username or email field of AccountLoginActivity.
 */
package flipboard.activities

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class AccountLoginEditorEnterListener internal constructor(private val activity: AccountLoginActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // An IME Next action, or an Enter key event when one is delivered, triggers validation.
        // Returning false leaves any other action to default handling.
        val addressCheck = actionId == EditorInfo.IME_ACTION_NEXT || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER

        if (addressCheck) {
            activity.checkEmailOrUsername()
        }

        return addressCheck
    }
}
