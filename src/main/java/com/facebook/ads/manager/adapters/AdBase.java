package com.facebook.ads.manager.adapters;

/*
 * Base of the ad adapters the manager loads, shows and cleans up.
 */
public abstract class AdBase {

    /** Releases what the adapter holds; the manager calls it when the ad is dropped. */
    public void destroy() {}
}
