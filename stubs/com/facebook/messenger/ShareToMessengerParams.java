// Stand-in for the Facebook Messenger platform SDK (com.facebook.android:facebook-messenger 4.38, which needs an
// initialised Facebook SDK): what to hand back to Messenger (content uri, mime type, metadata).
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;
    public final String metaData;
    public final Uri externalUri;

    ShareToMessengerParams(ShareToMessengerParamsBuilder builder) {
        uri = builder.getUri();
        mimeType = builder.getMimeType();
        metaData = builder.getMetaData();
        externalUri = builder.getExternalUri();
        if (uri == null) {
            throw new NullPointerException("Must provide non-null uri");
        }
        if (mimeType == null) {
            throw new NullPointerException("Must provide mimeType");
        }
        if (!mimeType.startsWith("image/") && !mimeType.startsWith("video/") && !mimeType.startsWith("audio/")) {
            throw new IllegalArgumentException("Unsupported mime-type: " + mimeType);
        }
    }

    public static ShareToMessengerParamsBuilder newBuilder(Uri uri, String mimeType) {
        return new ShareToMessengerParamsBuilder(uri, mimeType);
    }
}
