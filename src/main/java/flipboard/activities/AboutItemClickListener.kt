/*
 * Click handler that passes the owning AboutActivity to HelpshiftSupport.showHelp on every click,
 * whatever view was tapped.
 */
package flipboard.activities

import android.view.View
import flipboard.util.HelpshiftSupport

internal class AboutItemClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        HelpshiftSupport.showHelp(activity)
    }
}
