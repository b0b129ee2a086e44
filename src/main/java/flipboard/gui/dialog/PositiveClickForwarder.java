/*
 * Calls the fragment listener's onPositiveClick when the positive button is pressed, and does
 * nothing when no listener is set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

class PositiveClickForwarder implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;

    PositiveClickForwarder(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            fragment.listener.onPositiveClick(fragment);
        }
    }
}
