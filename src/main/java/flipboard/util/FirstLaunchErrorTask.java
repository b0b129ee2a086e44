/*
 * Shows the dialog for a failed first launch on the listener's activity, with a title, a try-again
 * message, an OK button and a help button. It runs as a Runnable posted to the main thread.
 */
package flipboard.util;

import app.resources.StringIds;
import flipboard.gui.dialog.FLAlertDialog;

class FirstLaunchErrorTask implements Runnable {
    final FirstLaunchHelper.FirstLaunchSectionListener listener;

    FirstLaunchErrorTask(FirstLaunchHelper.FirstLaunchSectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FLAlertDialog.Builder alert = new FLAlertDialog.Builder(listener.activity);
        alert.setTitle(StringIds.first_launch_failed_title);
        alert.setMessage(StringIds.please_try_again_later);
        // A null click listener means OK only dismisses the dialog.
        alert.setPositiveButton(StringIds.ok_button, null);
        alert.setNeutralButton(StringIds.help_button, new FirstLaunchHelpClickListener(this));
        listener.activity.showDialogFromBuilder(alert);
    }
}
