/*
 * No-op implementation of every DialogFragmentListener callback. Callers subclass it and override
 * only the events they need, and any callback left alone does nothing.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogListener implements DialogFragmentListener {
    @Override
    public void onDismiss(DialogFragment fragment) {

    }

    @Override
    public void onCancel(DialogFragment fragment) {

    }

    /**
     * `which` is the index of the chosen item, as passed by ButtonClickForwarder and
     * ItemSelectionForwarder.
     */
    @Override
    public void onItemSelected(DialogFragment fragment, int which) {

    }

    @Override
    public void onNegativeClick(DialogFragment fragment) {

    }

    @Override
    public void onPositiveClick(DialogFragment fragment) {

    }

    @Override
    public void onNeutralClick(DialogFragment fragment) {

    }

    @Override
    public void onShow(DialogFragment fragment) {

    }

    @Override
    public void onClick(DialogFragment fragment, int which) {

    }

    @Override
    public void onAttach(DialogFragment fragment) {

    }

    @Override
    public void onDetach(DialogFragment fragment) {

    }
}
