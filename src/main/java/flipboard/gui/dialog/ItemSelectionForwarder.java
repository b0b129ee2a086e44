/*
 * Sends a single-choice list selection to the fragment's listener as onItemSelected with the
 * chosen index, and does nothing when no listener is set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

class ItemSelectionForwarder implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;

    ItemSelectionForwarder(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            fragment.listener.onItemSelected(fragment, which);
        }
    }
}
