package flipboard.activities

import android.os.Bundle

/**
 * Entry point of account creation: runs the login screen in sign-up mode and finishes with its result
 * ([CreateAccountResultHandler]).
 */
class CreateAccountActivity : FlipboardActivity() {

    override fun getScreenName(): String? = "create_account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            AccountLoginActivity.startForResult(this, intent.getStringExtra("flipboard_nav_from") ?: "create_account",
                    onResult = CreateAccountResultHandler(this))
        }
    }
}
