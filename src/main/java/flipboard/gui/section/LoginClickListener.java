/*
 * Starts ServiceLoginActivity for the fragment's serviceId with viewSectionAfterSuccess false. It
 * uses request code 0, which the fragment's onActivityResult treats as the signal to log the next
 * find-friends result.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.ServiceLoginActivity;

class LoginClickListener implements View.OnClickListener {
    final FollowUserListFragment fragment;

    LoginClickListener(FollowUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent loginIntent = new Intent(fragment.getActivity(), ServiceLoginActivity.class);
        loginIntent.putExtra("service", fragment.serviceId);
        loginIntent.putExtra("viewSectionAfterSuccess", false);
        fragment.startActivityForResult(loginIntent, 0);
    }
}
