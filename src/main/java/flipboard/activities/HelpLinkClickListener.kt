/*
 * Dialog click handler that opens the account help URL from the config in a URL screen, and passes
 * along the login activity's navigation source.
 */
package flipboard.activities

import android.content.DialogInterface
import flipboard.service.FlipboardManager
import flipboard.service.Config
import flipboard.util.ActivityNavigator

internal class HelpLinkClickListener(private val activity: AccountLoginActivity, private val message: String?) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        ActivityNavigator.openUrlScreen(activity, null, FlipboardManager.instance.lookupConfigString(Config.getConfig().AccountHelpURLString), activity.navFrom)
    }
}
