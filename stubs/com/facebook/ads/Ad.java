// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 5.x, which needs the Facebook
// app and ad server): an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
