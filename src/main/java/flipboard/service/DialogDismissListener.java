package flipboard.service;

import android.app.Activity;
import flipboard.gui.dialog.BaseDialogListener;

class DialogDismissListener extends BaseDialogListener {
    final ErrorDialogRunnable owner;

    DialogDismissListener(ErrorDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onPositiveButtonClicked(android.support.v4.app.h_2 sender) {
        super.onPositiveButtonClicked(sender);
        if (owner.finishOnOk) {
            Activity activity = sender.z();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
