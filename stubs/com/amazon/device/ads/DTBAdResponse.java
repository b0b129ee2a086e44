// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): a bid (none is given here).
package com.amazon.device.ads;

import java.util.List;
import java.util.Map;

public abstract class DTBAdResponse {
    public abstract Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams();
}
