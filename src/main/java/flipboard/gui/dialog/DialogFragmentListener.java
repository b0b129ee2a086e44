package flipboard.gui.dialog;

public interface DialogFragmentListener {
    void onShow(android.support.v4.app.h_2 dialogFragment);
    void onClick(android.support.v4.app.h_2 dialogFragment, int which);
    void onCancel(android.support.v4.app.h_2 dialogFragment);
    void onDismiss(android.support.v4.app.h_2 dialogFragment);
    void onAttach(android.support.v4.app.h_2 dialogFragment);
    void onDetach(android.support.v4.app.h_2 dialogFragment);
}
