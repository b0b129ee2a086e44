/*
 * On each terms-state change, rebinds the profile header's account. Once no pending account
 * remains, it removes the anonymous signup view, forces the magazines tab and clears the
 * reference, so the removal happens only once.
 */
package flipboard.gui.board

import android.view.ViewGroup
import app.terms.TermsState
import flipboard.util.LoginManager
import io.reactivex.functions.Consumer

internal class ProfileRefreshConsumer(private val profileView: ProfilePageView) : Consumer<TermsState> {
    override fun accept(termsState: TermsState) {
        profileView.profileHeaderView.bindAccount(profileView.context)

        if (!LoginManager.hasPendingAccount()) {
            val anonymousView = profileView.anonymousEduView

            if (anonymousView != null) {
                val parent = anonymousView.parent as ViewGroup
                parent.removeView(anonymousView)
                profileView.selectTab(BoardCountType.MAGAZINES, true)
                profileView.anonymousEduView = null
            }
        }
    }
}
