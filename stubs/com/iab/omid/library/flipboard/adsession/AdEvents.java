// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): the ad's impression event.
package com.iab.omid.library.flipboard.adsession;

public final class AdEvents {
    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        adSession.event("impression");
    }
}
