package com.facebook.ads.manager.adapters;

/*
 * The kinds of ad a manager or adapter serves.
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    NATIVE
}
