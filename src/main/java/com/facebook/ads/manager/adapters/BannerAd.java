package com.facebook.ads.manager.adapters;

/*
 * Banner adapter; reports to BannerAdEvents.
 */
public abstract class BannerAd extends AdBase {}
