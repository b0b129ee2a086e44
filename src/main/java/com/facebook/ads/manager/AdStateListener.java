/*
 * Handles native-ad callbacks for the manager and ignores load or error results from any ad other
 * than the one the manager is waiting for. On load or error it first cancels the timeout runnable
 * on the manager's handler. A load then stores the ad and notifies the listener; an error disposes
 * of the ad and resets the manager. Three flags make sure the request, impression and click events
 * are each logged at most once per listener instance.
 */
package com.facebook.ads.manager;

import java.util.Map;

import com.facebook.ads.manager.adapters.AdBase;
import com.facebook.ads.manager.adapters.AdListener;
import com.facebook.ads.manager.adapters.NativeAd;
import com.facebook.ads.manager.adapters.NativeAdEvents;
import com.facebook.ads.manager.events.EventFactory;
import com.facebook.ads.manager.events.EventType;
import com.facebook.ads.manager.common.AdErrorResult;

class AdStateListener implements NativeAdEvents {

    final AdManager    manager;
    final Runnable       runnable;
    final long           timeoutMillis;
    final EventFactory tracker;

    /**
     * Shared by the load and error paths, so only the first outcome of a request produces a
     * REQUEST event.
     */
    boolean              requestReported;
    boolean              clickLogged;
    boolean              impressionLogged;

    AdStateListener(AdManager manager,
                             Runnable timer,
                             long timeout,
                             EventFactory tracker) {
        this.manager                = manager;
        this.runnable         = timer;
        this.timeoutMillis    = timeout;
        this.tracker          = tracker;
        this.requestReported  = false;
        this.impressionLogged = false;
        this.clickLogged      = false;
    }

    @Override
    public void onAdImpression(NativeAd ad) {
        if (!impressionLogged) {
            impressionLogged = true;
            manager.logEvent(tracker.createEvent(EventType.IMPRESSION), null);
        }
    }

    @Override
    public void onAdError(final NativeAd ad, final AdErrorResult error) {
        // Callbacks from an ad the manager is no longer waiting for are dropped so they cannot
        // change its current state.
        if (ad != manager.pendingAd) {
            return;
        }
        
        // Cancelling first keeps the timeout runnable from firing for a request that has already
        // ended.
        manager.handler.removeCallbacks(runnable);
        AdManager.cleanupAd(manager, ad);

        if (!requestReported) {
            requestReported = true;

            final Map<String, String> params = AdManager.createEventParams(manager, timeoutMillis);

            params.put("error", String.valueOf(error.getError().getErrorCode()));
            // String.valueOf turns a null message into the text "null" instead of failing.
            params.put("msg", String.valueOf(error.getMessage()));

            manager.logEvent(tracker.createEvent(EventType.REQUEST), params);
        }
        // The reset runs even when the request was already reported.
        manager.reset();
    }

    @Override
    public void onAdClicked(NativeAd ad) {
        if (!clickLogged) {
            clickLogged = true;
            manager.logEvent(tracker.createEvent(EventType.CLICK), null);
        }

        // Read once into a local so the null check and the call use the same reference.
        final AdListener listener = manager.listener;

        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        if (ad != manager.pendingAd) {
            return;
        }
        
        manager.handler.removeCallbacks(runnable);
        // Stored before the listener is called, so the listener already sees this ad as the loaded
        // one.
        manager.loadedAd = ad;
        manager.listener.onAdLoaded((AdBase) ad);

        if (!requestReported) {
            requestReported = true;

            final Map<String, String> params = AdManager.createEventParams(manager, timeoutMillis);
            manager.logEvent(tracker.createEvent(EventType.REQUEST), params);
        }
    }
}
