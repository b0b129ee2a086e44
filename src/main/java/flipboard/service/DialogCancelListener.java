/*
 * Listener that, when the dialog is cancelled, finishes the hosting activity and then dismisses
 * the dialog, doing nothing if the dialog has no activity.
 */
package flipboard.service;

import android.app.Activity;
import flipboard.gui.dialog.BaseDialogListener;

class DialogCancelListener extends BaseDialogListener {

    final FragmentHost owner;

    DialogCancelListener(FragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(android.support.v4.app.DialogFragment sender) {
        Activity activity = sender.getActivity();
        if (activity != null) {
            activity.finish();
            sender.dismiss();
        }
    }
}
