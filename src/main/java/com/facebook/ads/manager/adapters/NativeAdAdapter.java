package com.facebook.ads.manager.adapters;

/*
 * Native adapter that knows which kind of ad it serves (for logging).
 */
public abstract class NativeAdAdapter extends NativeAd {

    public abstract AdType getAdType();
}
