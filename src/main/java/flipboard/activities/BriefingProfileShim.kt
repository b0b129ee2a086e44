/*
 * Pass-through activity that starts another screen and then finishes itself.
 */
package flipboard.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.resources.StringIds

class BriefingProfileShim : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page_type of 1 opens a GenericFragmentActivity titled with the your_accounts string,
        // passing 2 and "briefing". Any other value opens ProfileActivity, including a missing
        // extra, which defaults to 0.
        startActivity(when (intent.getIntExtra("page_type", 0)) {
            1 -> GenericFragmentActivity.intentFor(this, resources.getString(StringIds.your_accounts), 2, "briefing")
            else -> Intent(this, ProfileActivity::class.java)
        })
        finish()
    }

    companion object

}
