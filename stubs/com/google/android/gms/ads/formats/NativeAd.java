// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so only the image type of native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
