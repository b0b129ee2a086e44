package com.facebook.ads.manager.server;

import com.facebook.ads.manager.events.Placement;

/*
 * The ad server's answer to a request: the placement (the stand-in network sends no ads with it).
 */
public class AdResponse {

    private final Placement placement;

    public AdResponse(Placement placement) {
        this.placement = placement;
    }

    public Placement getPlacement() {
        return placement;
    }
}
