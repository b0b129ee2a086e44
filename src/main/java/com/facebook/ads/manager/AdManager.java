package com.facebook.ads.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.manager.adapters.AdBase;
import com.facebook.ads.manager.adapters.AdListener;
import com.facebook.ads.manager.adapters.AdType;
import com.facebook.ads.manager.common.AdErrorResult;
import com.facebook.ads.manager.common.AdErrorType;
import com.facebook.ads.manager.events.Placement;
import com.facebook.ads.manager.server.AdResponse;
import com.facebook.ads.manager.util.debug.AdLogger;

import java.util.HashMap;
import java.util.Map;

/*
 * Loads the ads of one placement, keeps the pending and the loaded adapter, refreshes banners and reports to its
 * listener. The ad network here is a stand-in: it answers each request with the placement and no ads (no fill).
 */
public class AdManager {

    static final long REFRESH_MILLIS = 30000;

    /** The context the ads are shown in. */
    static final class Host {
        final Context item;

        Host(Context item) {
            this.item = item;
        }
    }

    final Host host;
    final String asset;
    final AdType adType;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable refreshRunnable = new RefreshTask(this);
    AdListener listener;

    Placement placement;
    AdBase pendingAd;
    AdBase loadedAd;
    View view;
    boolean loadPending;
    boolean refreshScheduled;
    boolean destroyed;

    public AdManager(Context context, String placementId, AdType adType, AdListener listener) {
        this.host = new Host(context);
        this.asset = placementId;
        this.adType = adType;
        this.listener = listener;
    }

    public AdType getAdType() {
        return adType;
    }

    /** Requests an ad; while one is shown it stays until the next is ready. */
    public void loadAd() {
        if (destroyed) {
            return;
        }
        loadPending = loadedAd != null;
        handler.post(new PlacementTask(this, new AdResponse(new Placement(asset))));
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refreshRunnable);
        cleanupAd(this, pendingAd);
        cleanupAd(this, loadedAd);
        pendingAd = null;
        view = null;
    }

    void refresh() {
        refreshScheduled = false;
        loadAd();
    }

    /** Drops the pending adapter and goes on to the next ad of the response; the stand-in sends none: no fill. */
    void reset() {
        pendingAd = null;
        if (destroyed) {
            return;
        }
        handler.post(new ErrorReportTask(this, new AdErrorResult(AdErrorType.NO_FILL, null)));
    }

    /** A new ad is in place: banners refresh after a while. */
    void onAdReady() {
        loadPending = false;
        if (adType == AdType.BANNER && !refreshScheduled && !destroyed) {
            handler.postDelayed(refreshRunnable, REFRESH_MILLIS);
            refreshScheduled = true;
        }
    }

    void logEvent(Map<String, String> event, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(event);
        if (params != null) {
            all.putAll(params);
        }
        AdLogger.log(asset, "event " + all);
    }

    static void cleanupAd(AdManager manager, AdBase ad) {
        if (ad == null) {
            return;
        }
        ad.destroy();
        if (manager.loadedAd == ad) {
            manager.loadedAd = null;
        }
    }

    static Map<String, String> createEventParams(AdManager manager, long timeoutMillis) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_id", manager.asset);
        params.put("ad_type", String.valueOf(manager.adType));
        params.put("timeout", String.valueOf(timeoutMillis));
        return params;
    }
}
