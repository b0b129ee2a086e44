// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): what the session measures: a web view, or a native view with verification scripts.
package com.iab.omid.library.flipboard.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSessionContext {
    final Partner partner;
    final WebView webView;
    final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, WebView webView, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.webView = webView;
        this.verificationScriptResources = resources;
    }

    /**
     * This stub drops customReferenceData without any length check, while the OM SDK keeps it for
     * the session and throws IllegalArgumentException when it is longer than 256 characters.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView cannot be null");
        }
        return new AdSessionContext(partner, webView, Collections.<VerificationScriptResource>emptyList());
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> verificationScriptResources,
                                                                String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK JS and verification resources cannot be null");
        }
        return new AdSessionContext(partner, null, Collections.unmodifiableList(new ArrayList<>(verificationScriptResources)));
    }
}
