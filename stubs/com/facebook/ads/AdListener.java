// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 5.x, which needs the Facebook
// app and ad server): told how an ad load went.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
