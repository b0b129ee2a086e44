/*
 * Calls the fragment listener's onNegativeClick when the negative button is pressed, and does
 * nothing when no listener is set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

class NegativeClickForwarder implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;

    NegativeClickForwarder(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            fragment.listener.onNegativeClick(fragment);
        }
    }
}
