// Stand-in for Amazon Transparent Ad Marketplace / DTB (aps-sdk 7.x-8.x API, not served): a slot size.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
