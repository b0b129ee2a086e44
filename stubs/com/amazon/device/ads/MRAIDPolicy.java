// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): who renders MRAID ads.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    NONE, DFP, MOPUB, CUSTOM
}
