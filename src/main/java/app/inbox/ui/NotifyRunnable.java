/*
 * Runnable that tells the inbox adapter its whole data set changed, then refreshes the inbox view.
 */
package app.inbox.ui;

class NotifyRunnable implements Runnable {

    private final InboxListFragment inbox;

    NotifyRunnable(InboxListFragment inbox) {
        this.inbox = inbox;
    }

    @Override
    public void run() {
        inbox.adapter.notifyDataSetChanged();
        inbox.updateView();
    }
}
