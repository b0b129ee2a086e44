/*
 * Cancel button of the read-later sign-out dialog; it only dismisses the dialog through
 * dismissDialogSafely and leaves the activity open.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ReadLaterSignOutDismissListener implements DialogInterface.OnClickListener {

    final ReadLaterSignOutActivity activity;

    ReadLaterSignOutDismissListener(ReadLaterSignOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafely(dialog);
    }
}
