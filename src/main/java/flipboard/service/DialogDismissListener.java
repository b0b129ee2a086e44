/*
 * Handles the OK button of the error dialog built by ErrorDialogRunnable. After the default
 * handling, it finishes the hosting activity if that runnable's finishOnOk is set and the dialog
 * is still attached.
 */
package flipboard.service;

import android.app.Activity;
import flipboard.gui.dialog.BaseDialogListener;

class DialogDismissListener extends BaseDialogListener {
    final ErrorDialogRunnable owner;

    DialogDismissListener(ErrorDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onPositiveClick(android.support.v4.app.DialogFragment sender) {
        super.onPositiveClick(sender);
        if (owner.finishOnOk) {
            Activity activity = sender.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
