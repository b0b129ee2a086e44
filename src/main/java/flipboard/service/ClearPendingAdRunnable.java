/*
 * Reactive Action that sets the owning tracker's dfpRequest field to null when run.
 */
package flipboard.service;

import io.reactivex.functions.Action;

class ClearPendingAdRunnable implements Action {

    ClearPendingAdRunnable(MetricsTracker owner) {
        this.owner = owner;
    }

    final MetricsTracker owner;

    @Override
    public void run() {
        owner.dfpRequest = null;
    }
}
