package com.facebook.ads.manager.adapters;

/*
 * Native ad adapter; reports to NativeAdEvents.
 */
public abstract class NativeAd extends AdBase {}
