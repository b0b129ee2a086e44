// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): no bid server here, so a
// request answers NO_FILL to its callback on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(final DTBAdCallback callback) {
        Log.i("DTB", "bid request for " + sizes.size() + " slot(s): no fill (Amazon ads stand-in)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "no fill"));
            }
        });
    }
}
