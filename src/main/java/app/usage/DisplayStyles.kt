/*
 * Turns feed items and ads into short display-style labels for usage events; each when picks the
 * first true flag, so earlier checks win when several hold.
 */
package app.usage

import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.util.VideoPlaybackHelper

fun FeedItem.detailViewDisplayStyle(): String {
    return when {
        isFlipmagItem -> "magazine"
        isImage -> "image"
        isVideo -> "video_" + VideoPlaybackHelper.getVideoTypeName(VideoPlaybackHelper.resolveVideoType(this))
        isAMP -> "amp_webview"
        else -> "embedded_webview"
    }
}

fun Ad.displayStyle(): String {
    return when {
        isNoAd -> "no_ad"
        // A null item yields false here, leaving isFullPage as the only way to full_screen.
        isFullPage || item?.let { it.isMraidAdxFullBleed || it.isCinemaLoop } ?: false -> "full_screen"
        isVast -> "vast"
        isDfpVideoAd -> "native_video"
        isFacebookAd -> "native_facebook"
        is300x250Mraid -> "300x250"
        is300x600Mraid -> "300x600"
        item?.let { it.isNativeAd || it.isNativeAdx } ?: false -> "native_display"
        else -> "unknown"
    }
}
