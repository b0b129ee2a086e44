// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): who sends events.
package com.iab.omid.library.flipboard.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
