package flipboard.activities

import android.view.View
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.util.openWebUrl

internal class HelpClickListener(private val activity: UpdateAccountActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        openWebUrl(activity, null,
                FlipboardManager.instance.getStringOrNull(Config.getConfig().AccountHelpURLString),
                "profile")
    }

}
