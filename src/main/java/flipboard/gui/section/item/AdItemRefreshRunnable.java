/*
 * Runnable that re-binds the ad view's asset through bindAsset, so the refresh can be posted.
 */
package flipboard.gui.section.item;

/**
 * Refreshes the ad item view.
 */
class AdItemRefreshRunnable implements Runnable {
    final AdItemView view;

    AdItemRefreshRunnable(AdItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.bindAsset();
    }
}
