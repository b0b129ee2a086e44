// Stand-in for the Facebook Messenger platform SDK (com.facebook.android:facebook-messenger 4.38, which needs an
// initialised Facebook SDK): builds the share parameters.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParamsBuilder {
    private final Uri uri;
    private final String mimeType;
    private String metaData;
    private Uri externalUri;

    ShareToMessengerParamsBuilder(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public ShareToMessengerParamsBuilder setMetaData(String metaData) {
        this.metaData = metaData;
        return this;
    }

    public String getMetaData() {
        return metaData;
    }

    public ShareToMessengerParamsBuilder setExternalUri(Uri externalUri) {
        this.externalUri = externalUri;
        return this;
    }

    public Uri getExternalUri() {
        return externalUri;
    }

    public ShareToMessengerParams build() {
        return new ShareToMessengerParams(this);
    }
}
