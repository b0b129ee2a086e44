// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): told how a bid request went.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
