package app.usage

import flipboard.model.Ad

/** The display style of an ad as reported in usage events (ad placement events). */
object AdDisplayStyles {
    fun getAdDisplayStyle(ad: Ad): String = when {
        ad.isNoAd -> "no_ad"
        ad.isVast || ad.isDfpVideoAd -> "video"
        ad.is300x250Mraid() -> "mraid_300x250"
        ad.is300x600Mraid() -> "mraid_300x600"
        ad.isFullPage -> "full_page"
        ad.isNative -> if (ad.isFacebookAd) "native_facebook" else "native"
        else -> ad.ad_type ?: "unknown"
    }
}
