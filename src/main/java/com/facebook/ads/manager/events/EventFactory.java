package com.facebook.ads.manager.events;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/*
 * Makes the events of one ad request: each carries the event type, the placement and the request id.
 */
public class EventFactory {

    private final String placementId;
    private final String requestId = UUID.randomUUID().toString();

    public EventFactory(String placementId) {
        this.placementId = placementId;
    }

    public Map<String, String> createEvent(EventType type) {
        Map<String, String> event = new HashMap<>();
        event.put("type", type.name().toLowerCase(Locale.US));
        event.put("placement_id", placementId);
        event.put("request_id", requestId);
        event.put("time", String.valueOf(System.currentTimeMillis()));
        return event;
    }
}
