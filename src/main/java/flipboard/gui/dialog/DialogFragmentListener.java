/*
 * Callback contract for reacting to a support-library DialogFragment's lifecycle and button
 * events. Every method receives the fragment that raised the event, so one listener can serve
 * several dialogs and tell them apart.
 */
package flipboard.gui.dialog;

public interface DialogFragmentListener {
    void onShow(android.support.v4.app.DialogFragment dialogFragment);
    /**
     * The int identifies what was clicked; its meaning is set by whichever dialog code makes the
     * call.
     */
    void onClick(android.support.v4.app.DialogFragment dialogFragment, int which);
    void onCancel(android.support.v4.app.DialogFragment dialogFragment);
    void onDismiss(android.support.v4.app.DialogFragment dialogFragment);
    void onAttach(android.support.v4.app.DialogFragment dialogFragment);
    void onDetach(android.support.v4.app.DialogFragment dialogFragment);
    void onItemSelected(android.support.v4.app.DialogFragment dialogFragment, int which);
    void onPositiveClick(android.support.v4.app.DialogFragment dialogFragment);
    void onNegativeClick(android.support.v4.app.DialogFragment dialogFragment);
    void onNeutralClick(android.support.v4.app.DialogFragment dialogFragment);
}
