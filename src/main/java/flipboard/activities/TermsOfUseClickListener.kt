/*
 * Click handler that opens the terms-of-use URL from Config in a URL screen. The screen is titled
 * with the terms-of-use string and gets "about" as the navigation source.
 */
package flipboard.activities

import android.view.View
import app.resources.StringIds
import flipboard.service.Config
import flipboard.util.ActivityNavigator

internal class TermsOfUseClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        ActivityNavigator.openUrlScreen(activity, activity.getString(StringIds.about_screen_terms_of_use), Config.getConfig().TermsOfUseURLString, "about")
    }
}
