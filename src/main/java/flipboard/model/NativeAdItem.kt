/*
 * Wraps a clickable item as a "native-ad" item that reuses its core and source URL and adds the ad
 * object and click tracking.
 */
package flipboard.model

class NativeAdItem<T, R>(val item: ValidClickableItem<T>, val flintAd: R, val clickValue: String?, val clickTrackingUrls: List<String>) : ValidClickableItem<T>("native-ad", item.core, item.sourceUrl, null)
