/*
 * Runnable that calls checkActive on the detail fragment it was built with, whenever it is run.
 */
package app.inbox.ui;

class ActiveCheckRunnable implements Runnable {

    private final CampaignDetailFragment fragment;

    ActiveCheckRunnable(CampaignDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkActive();
    }
}
