// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android 4.x, not served): an event with its token.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
