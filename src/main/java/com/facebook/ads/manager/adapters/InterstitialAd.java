package com.facebook.ads.manager.adapters;

/*
 * Interstitial adapter; reports to InterstitialAdEvents.
 */
public abstract class InterstitialAd extends AdBase {}
