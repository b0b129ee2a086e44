// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so options with nothing set.
package com.google.android.gms.ads.formats;

public final class PublisherAdViewOptions {
    private PublisherAdViewOptions() {
    }

    public static final class Builder {
        public PublisherAdViewOptions build() {
            return new PublisherAdViewOptions();
        }
    }
}
