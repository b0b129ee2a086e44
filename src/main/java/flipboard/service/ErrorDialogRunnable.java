/*
 * Runnable that shows an error dialog with a title, a message and an OK button. The button's
 * listener reads finishOnOk to decide whether pressing OK also closes the activity.
 */
package flipboard.service;

import app.resources.R;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ListDialogFragment;

final class ErrorDialogRunnable implements Runnable {
    final FlipboardActivity activity;
    final String title;
    final String message;
    final boolean finishOnOk;

    ErrorDialogRunnable(FlipboardActivity activity, String title, String message, boolean finishOnOk) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.finishOnOk = finishOnOk;
    }

    @Override
    public void run() {
        // Does nothing unless the activity is resumed; any dialog already shown under the error
        // tag is dismissed first, so at most one remains.
        if (activity.isResumed()) {
            DialogHelper.dismissDialog(activity, "error");
            ListDialogFragment dialog = new ListDialogFragment();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveText(R.string.ok_button);
            dialog.setListener(new DialogDismissListener(this));
            dialog.showForActivity(activity.getSelf(), "error");
        }
    }
}
