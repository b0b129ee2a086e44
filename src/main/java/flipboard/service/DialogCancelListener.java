package flipboard.service;

import android.app.Activity;
import flipboard.gui.dialog.BaseDialogListener;

class DialogCancelListener extends BaseDialogListener {

    final FragmentHost owner;

    DialogCancelListener(FragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(android.support.v4.app.h_2 sender) {
        Activity activity = sender.z();
        if (activity != null) {
            activity.finish();
            sender.Ha();
        }
    }
}
