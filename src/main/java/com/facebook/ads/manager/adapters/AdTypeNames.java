package com.facebook.ads.manager.adapters;

/*
 * Readable names of the ad types, for log lines.
 */
public final class AdTypeNames {

    private AdTypeNames() {}

    public static String getName(AdType type) {
        if (type == null) {
            return "Ad";
        }
        switch (type) {
            case BANNER:
                return "Banner";
            case INTERSTITIAL:
                return "Interstitial";
            default:
                return "Native";
        }
    }
}
