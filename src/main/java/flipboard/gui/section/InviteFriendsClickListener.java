/*
 * Click handler on the empty state's invite button. It opens an email composer with the invite
 * subject and HTML body through SocialActions.composeEmail, but only when the fragment's
 * requireFlipboardActivity returns a non-null activity.
 */
package flipboard.gui.section;

import android.view.View;

import app.resources.R;
import flipboard.activities.FlipboardActivity;
import flipboard.util.SocialActions;

class InviteFriendsClickListener implements View.OnClickListener {
    final FollowUserListFragment fragment;

    InviteFriendsClickListener(FollowUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FlipboardActivity flipboardActivity = fragment.requireFlipboardActivity();
        if (flipboardActivity != null) {
            SocialActions.composeEmail(flipboardActivity, fragment.getString(R.string.follow_invite_email_subject), fragment.getString(R.string.follow_invite_email_body_html), null);
        }
    }
}
