/*
 * Reactive Action that sets the owning tracker's dfpRequest to null each time it is run.
 */
package flipboard.service;

import io.reactivex.functions.Action;

class ClearPendingAdTask implements Action {
    ClearPendingAdTask(MetricsTracker owner) {
        this.owner = owner;
    }

    final MetricsTracker owner;

    @Override
    public void run() {
        owner.dfpRequest = null;
    }
}
