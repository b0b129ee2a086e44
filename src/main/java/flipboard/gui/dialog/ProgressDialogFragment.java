/*
 * DialogFragment that builds a ProgressDialog from the message and outside-touch flag held in
 * BaseDialogFragment. It optionally turns on the dialog's dismiss button.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;

public class ProgressDialogFragment extends BaseDialogFragment {
    private boolean showDismissButton;

    /**
     * Keeps the message so a recreated dialog shows it too, and updates the live dialog when one
     * exists.
     */
    public void updateMessage(String message) {
        this.message = message;
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), message);
        if (showDismissButton) {
            dialog.showDismissButton();
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * This is read only in onCreateDialog, so it must be set before the dialog is created to take
     * effect.
     */
    public void setShowDismissButton(boolean showDismissButton) {
        this.showDismissButton = showDismissButton;
    }
}
