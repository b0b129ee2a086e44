package com.rallelio.sdk.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/*
 * OverlayWebView
 *
 * The WebView of the auth challenge, shown over the progress screen; runs the challenge's scripts.
 */
public class OverlayWebView extends WebView {

    public OverlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Runs the script in the current page, ignoring its result. */
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /** Back to the top left, for a newly loaded page. */
    public void resetScroll() {
        scrollTo(0, 0);
    }
}
