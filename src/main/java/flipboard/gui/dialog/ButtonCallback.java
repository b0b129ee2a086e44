/*
 * Routes MaterialDialog button presses to the DialogInterface.OnClickListener stored for each
 * button in FLAlertDialog.Params. Params.build installs it only when at least one of the three
 * listeners is set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

class ButtonCallback extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final FLAlertDialog.Params params;

    ButtonCallback(FLAlertDialog.Params params) {
        this.params = params;
    }

    @Override
    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
        // A set listener gets the dialog and the standard button constant. Without a listener, the
        // dialog is closed here only when the library's auto-dismiss is off, so a button with no
        // listener closes the dialog either way.
        if (this.params.negativeListener != null) {
            this.params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else if (!this.params.isAutoDismiss()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
        if (this.params.neutralListener != null) {
            this.params.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        } else if (!this.params.isAutoDismiss()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
        if (this.params.positiveListener != null) {
            this.params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else if (!this.params.isAutoDismiss()) {
            dialog.dismiss();
        }
    }
}
