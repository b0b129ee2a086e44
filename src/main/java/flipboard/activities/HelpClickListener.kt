/*
 * Clicking opens the account help page in a URL screen tagged "profile"; the URL is the config
 * value looked up through FlipboardManager.
 */
package flipboard.activities

import android.view.View
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

internal class HelpClickListener(private val activity: UpdateAccountActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityNavigator.openUrlScreen(activity, null,
                FlipboardManager.instance.lookupConfigString(Config.getConfig().AccountHelpURLString),
                "profile")
    }

}
