/*
 * Calls the fragment listener's onNeutralClick when the neutral button is pressed, and does
 * nothing when no listener is set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

class NeutralClickForwarder implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;

    NeutralClickForwarder(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which1) {
        if (fragment.listener != null) {
            fragment.listener.onNeutralClick(fragment);
        }
    }
}
