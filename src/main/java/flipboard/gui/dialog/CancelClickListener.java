/*
 * Click handler that cancels the ProgressDialog it was built with whenever the clicked view is
 * tapped.
 */
package flipboard.gui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ProgressDialog dialog;

    CancelClickListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
