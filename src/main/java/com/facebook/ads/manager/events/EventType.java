package com.facebook.ads.manager.events;

/*
 * The ad events the manager logs.
 */
public enum EventType {
    REQUEST,
    IMPRESSION,
    CLICK
}
