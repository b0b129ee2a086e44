/*
 * Runnable that installs the placement from a server response into the manager and then resets it.
 */
package com.facebook.ads.manager;

import com.facebook.ads.manager.events.Placement;
import com.facebook.ads.manager.server.AdResponse;

class PlacementTask implements Runnable {

    final AdManager     manager;
    final AdResponse response;

    PlacementTask(AdManager manager, AdResponse response) {
        this.manager  = manager;
        this.response = response;
    }

    @Override
    public void run() {
        Placement placement = response.getPlacement();

        // A missing placement, or one without an id, throws IllegalStateException before the
        // manager is touched, so its old placement stays.
        if (placement == null || placement.getId() == null) {
            throw new IllegalStateException("invalid placement in response");
        }
        manager.placement = placement;
        manager.reset();
    }
}
