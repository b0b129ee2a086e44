package com.facebook.ads.manager.adapters;

/*
 * A loaded native ad with media (video); reports to NativeAdEventListener.
 */
public abstract class NativeAdData extends AdBase {}
