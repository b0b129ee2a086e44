/*
 * Extends CallToAction with an icon Uri held beside it; the superclass receives 0 as its first
 * argument along with the given text and countdown.
 */
package com.rallelio.sdk.internal;

import android.net.Uri;

import com.rallelio.sdk.purchasepath.CallToAction;

public class InternalCallToAction extends CallToAction {
    private final Uri iconUrl;

    public InternalCallToAction(Uri iconUrl, String performActionText, int countdownInSeconds) {
        super(0, performActionText, countdownInSeconds);
        this.iconUrl = iconUrl;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }
}
