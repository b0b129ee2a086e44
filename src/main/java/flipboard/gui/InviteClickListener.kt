package flipboard.gui

import android.view.View
import flipboard.model.Invite
import flipboard.service.Section

/** Accepts the invitation to contribute to a private group magazine. */
internal class InviteClickListener(
    private val view: PrivateMagazineAcceptView,
    private val section: Section,
    private val invite: Invite,
    private val onDismissed: (Boolean) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        view.startAcceptInvite(section, invite, onDismissed)
    }
}
