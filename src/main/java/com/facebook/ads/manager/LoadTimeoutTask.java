/*
 * Runnable posted as a native load timeout. When it fires, it cleans up the request, writes a
 * debug failure line for adapters, records a REQUEST event marked as a timeout, and resets the
 * manager.
 */
package com.facebook.ads.manager;

import java.util.Map;

import com.facebook.ads.manager.adapters.NativeAd;
import com.facebook.ads.manager.adapters.NativeAdAdapter;
import com.facebook.ads.manager.adapters.AdTypeNames;
import com.facebook.ads.manager.events.EventFactory;
import com.facebook.ads.manager.events.EventType;
import com.facebook.ads.manager.util.debug.AdLogger;

class LoadTimeoutTask implements Runnable {

    final AdManager    manager;
    final NativeAd  request;
    final long           timeoutMillis;
    final EventFactory tracker;

    LoadTimeoutTask(AdManager manager, NativeAd request,
                    long timeout, EventFactory tracker) {
        this.manager         = manager;
        this.request       = request;
        this.timeoutMillis = timeout;
        this.tracker       = tracker;
    }

    @Override
    public void run() {
        AdManager.cleanupAd(manager, request);

        // Only adapters expose getAdType, so other native ads skip the debug log line.
        if (request instanceof NativeAdAdapter) {
            final NativeAdAdapter adapter = (NativeAdAdapter) request;

            AdLogger.log(manager.asset, AdTypeNames.getName(adapter.getAdType()) +
                    " Failed. Ad request timed out");
        }

        Map<String, String> params = AdManager.createEventParams(manager, timeoutMillis);
        // A timeout is recorded with the fixed code -1 and the message timeout, alongside the
        // params built from timeoutMillis.
        params.put("error", "-1");
        params.put("msg", "timeout");

        manager.logEvent(tracker.createEvent(EventType.REQUEST), params);
        manager.reset();
    }
}
