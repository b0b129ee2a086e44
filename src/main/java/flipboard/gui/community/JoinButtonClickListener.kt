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
            AccountLoginActivity.launcher.startForResult(host.activity, "group", showUpsell = false, requestCode = 1337, result = { loginResult ->
                if (loginResult.isSuccess()) {
                    FlipboardManager.instance.flapClient2.getCommunities()
                            .observeOnMainThread()
                            .doOnNext { communities ->
                                val joined = communities.any { magazine ->
                                    magazine.magazineTarget == section.meta2.magazineTarget ?: section.meta2.joinTarget
                                }
                                host.setJoinedFor(joined)
                            }
                            .subscribe(ImageSubscriber())
                }
            })
        } else if (section.meta2.isMember) {
            host.showLeaveDialogFor(section)
        } else {
            host.openSectionFor(section)
        }
    }

}
