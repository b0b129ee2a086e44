/*
 * Search screen activity. start launches it with an optional search term stored as the
 * "search_term" extra. onCreate reads that term back and uses the content view of a new
 * SearchView2 as the whole screen.
 */
package flipboard.gui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import flipboard.activities.FlipboardActivity

class SearchPhoneActivity : FlipboardActivity() {
    override fun getScreenName(): String = "search"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenshotEnabled = false
        // This is null when the activity was started without the extra, or through start(context,
        // null).
        val searchTerm = intent.getStringExtra("search_term")
        setContentView(SearchView2(this, searchTerm, false, null).contentView)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, searchTerm: String?) {
            val intent = Intent(context, SearchPhoneActivity::class.java)
            intent.putExtra("search_term", searchTerm)
            context.startActivity(intent)
            // Both animations are set to 0 so the screen appears without a transition; this is
            // only possible when the caller is an Activity, because other contexts have no such
            // call.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
