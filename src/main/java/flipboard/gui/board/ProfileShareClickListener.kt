/*
 * On click, shares the current user's profile as a Section built from their flipboard account,
 * then tells the owner through onShareProfile.
 */
package flipboard.gui.board

import android.view.View
import app.resources.StringIds
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.SocialActions
import flipboard.util.activity

internal class ProfileShareClickListener(private val owner: ProfilePageView) : View.OnClickListener {
    override fun onClick(it: View) {
        val account = FlipboardManager.instance.currentUser.getAccount("flipboard")
        // Without a flipboard account the click does nothing, and onShareProfile is not called.
        if (account != null) {
            val section = Section(account.userService)
            SocialActions.share(owner.activity, section, "profile", StringIds.share_sheet_title_profile)
            owner.onShareProfile.invoke()
        }
    }
}
