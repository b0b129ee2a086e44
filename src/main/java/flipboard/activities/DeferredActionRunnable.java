/*
 * Starts the first-launch flow for the category picker activity held by the owning handler; it
 * runs later as a posted task.
 */
package flipboard.activities;

import flipboard.util.FirstLaunchHelper;

class DeferredActionRunnable implements Runnable {

    final FirstLaunchAccountHandler owner;

    DeferredActionRunnable(FirstLaunchAccountHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FirstLaunchHelper.startFirstLaunch(owner.activity);
    }
}
