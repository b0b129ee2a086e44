/*
 * Click handler that undoes a pending delete through the presenter. It then notifies the adapter
 * of an insert at the stored position and refreshes the inbox view.
 */
package app.inbox.ui;

import android.view.View;

class InsertClickListener implements View.OnClickListener {

    private final InboxListFragment inbox;
    private final int position;

    InsertClickListener(InboxListFragment inbox, int position) {
        this.inbox = inbox;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        inbox.inboxPresenter.undoDelete();
        inbox.adapter.notifyItemInserted(position);
        inbox.updateView();
    }
}
