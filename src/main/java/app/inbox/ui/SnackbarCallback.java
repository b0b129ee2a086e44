package app.inbox.ui;

import android.support.design.widget.Snackbar;

class SnackbarCallback extends Snackbar.Callback {

    private final InboxListFragment inbox;

    SnackbarCallback(InboxListFragment inbox) {
        this.inbox = inbox;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        // 1 is a dismissal by the action, 4 a replacement by another snackbar
        if (event != 1 && event != 4) {
            inbox.inboxPresenter.commitDelete();
        }
    }
}
