/*
 * Click handler that opens the open-source licenses screen through ActivityNavigator, giving
 * "about" as the navigation source.
 */
package flipboard.activities

import android.view.View
import flipboard.util.ActivityNavigator

internal class AboutSupportClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        ActivityNavigator.openOpenSourceLicenses(activity, "about")
    }
}
