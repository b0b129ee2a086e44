// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so told when a banner loads (never here).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface OnPublisherAdViewLoadedListener {
    void onPublisherAdViewLoaded(PublisherAdView publisherAdView);
}
