// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): a measurement session of one ad
// view: it starts, takes events and finishes; events after finish are refused as in the SDK.
package com.iab.omid.library.flipboard.adsession;

import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class AdSession {
    static final String TAG = "OMID";

    /**
     * Unlike the OM SDK, which throws IllegalStateException when this is called before Omid
     * activation, this stub creates a session whether or not Omid.activateWithOmidApiVersion has
     * succeeded.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("AdSessionConfiguration and AdSessionContext cannot be null");
        }
        return new LoggingAdSession(configuration, context);
    }

    public abstract void start();

    public abstract void registerAdView(View adView);

    public abstract void finish();

    public abstract String getAdSessionId();

    private static final class LoggingAdSession extends AdSession {
        private final String id = UUID.randomUUID().toString();
        private final AdSessionConfiguration configuration;
        private final AdSessionContext context;
        private WeakReference<View> adView = new WeakReference<>(null);
        private boolean started;
        private boolean finished;

        LoggingAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
            this.configuration = configuration;
            this.context = context;
            if (context.webView != null) {
                adView = new WeakReference<View>(context.webView);
            }
        }

        @Override
        public void start() {
            if (!started && !finished) {
                started = true;
                Log.d(TAG, "session " + id + " started, partner " + context.partner.getName() + " " + context.partner.getVersion()
                        + ", verifications " + context.verificationScriptResources);
            }
        }

        @Override
        public void registerAdView(View view) {
            // A null view is taken here, while the OM SDK throws IllegalArgumentException for a
            // null ad view.
            if (!finished) {
                adView = new WeakReference<>(view);
            }
        }

        @Override
        public String getAdSessionId() {
            return id;
        }

        @Override
        public void finish() {
            if (started && !finished) {
                Log.d(TAG, "session " + id + " finished");
            }
            finished = true;
            adView.clear();
        }
    }

    /** Logs an event of this session, refusing it once the session is finished. */
    void event(String name) {
        LoggingAdSession session = (LoggingAdSession) this;
        if (session.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        Log.d(TAG, "session " + session.id + " event " + name);
    }
}
