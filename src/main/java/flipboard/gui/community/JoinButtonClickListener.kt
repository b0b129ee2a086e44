/*
 * Click handler for the join button with three paths. A pending account starts login with request
 * code 1337 and, on success, recomputes the joined state from the user's communities. A member
 * gets the leave dialog. Anyone else opens the section.
 */
package flipboard.gui.community

import android.view.View
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import flipboard.activities.AccountLoginActivity
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.LoginManager

internal class JoinButtonClickListener(private val host: CommunityJoinButton, private val section: Section) : View.OnClickListener {

    override fun onClick(view: View) {
        if (LoginManager.hasPendingAccount()) {
            // After a successful login, refresh the joined state from the user's communities
            AccountLoginActivity.startForResult(host.activity, "group", showSkipButton = false, requestCode = 1337, onResult = { loginResult ->
                if (loginResult.isSuccess()) {
                    FlipboardManager.instance.flapClient2.userCommunities
                            .observeOnMainThread()
                            .doOnNext { communities ->
                                val joined = communities.any { magazine ->
                                    magazine.magazineTarget == section.meta2.magazineTarget ?: section.meta2.joinTarget
                                }
                                // A failed login skips this, so the joined state stays as it was.
                                host.setJoined(joined)
                            }
                            .subscribe(ImageSubscriber())
                }
            })
        } else if (section.meta2.isMember) {
            host.showLeaveDialog(section)
        } else {
            host.openSection(section)
        }
    }

}
