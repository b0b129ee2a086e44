/*
 * Turns an activity result into a LoginResult and hands it to the callback.
 */
package flipboard.activities

import android.app.Activity
import android.content.Intent
import flipboard.service.FlipboardManager

internal class LoginResultListener(private val listener: (LoginResult) -> Unit) : FlipboardActivity.ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Fields in order: the raw result code; whether it is RESULT_OK; whether it is RESULT_OK
        // while the current user is still not logged in; and the logged_into_existing_account
        // extra, which is false when data is null or the extra is absent.
        listener(LoginResult(
                resultCode,
                resultCode == Activity.RESULT_OK,
                resultCode == Activity.RESULT_OK && !FlipboardManager.currentInstance.currentUser.isLoggedIn,
                data != null && data.getBooleanExtra("logged_into_existing_account", false)))
    }
}
