/*
 * Handles the help button of the first-launch error dialog by opening the help screen on the
 * activity held by the owning task's listener.
 */
package flipboard.util;

import android.content.DialogInterface;

class FirstLaunchHelpClickListener implements DialogInterface.OnClickListener {
    final FirstLaunchErrorTask owner;

    FirstLaunchHelpClickListener(FirstLaunchErrorTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface boughtDialog, int which) {
        HelpshiftSupport.showHelp(owner.listener.activity);
    }
}
