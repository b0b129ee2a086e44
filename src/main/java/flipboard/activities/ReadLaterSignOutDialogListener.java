/*
 * Confirm button of the read-later sign-out dialog. It dismisses the dialog, logs the stored
 * service out through the activity's FlipboardManager, sets result code 10 and finishes the
 * activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ReadLaterSignOutDialogListener implements DialogInterface.OnClickListener {

    final ReadLaterSignOutActivity activity;
    final String serviceName;

    ReadLaterSignOutDialogListener(ReadLaterSignOutActivity activity, String serviceName) {
        this.activity = activity;
        this.serviceName = serviceName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafely(dialog);
        activity.flipboardManager.logout(serviceName);
        activity.setResult(10);
        activity.finish();
    }
}
