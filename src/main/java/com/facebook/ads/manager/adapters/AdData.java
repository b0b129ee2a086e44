package com.facebook.ads.manager.adapters;

/*
 * An ad loaded by a display adapter, handed to the AdEventListener callbacks.
 */
public abstract class AdData extends AdBase {}
