package flipboard.activities

import android.os.Bundle
import flipboard.util.ActivityNavigator

/**
 * Entry point to the user's profile for other apps and shortcuts: opens it where the layout shows it (the home
 * carousel's profile page on phones, the table of contents' profile on tablets) and steps aside.
 */
class ProfileActivity : FlipboardActivity() {

    override fun getScreenName(): String? = "profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityNavigator.openProfile(this, intent.getStringExtra("flipboard_nav_from") ?: "profile")
        finish()
    }
}
