package com.facebook.ads.manager.events;

/*
 * The placement an ad response is for.
 */
public class Placement {

    private final String id;

    public Placement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
