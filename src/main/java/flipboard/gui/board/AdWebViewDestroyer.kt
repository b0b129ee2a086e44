package flipboard.gui.board

import flipboard.gui.MraidAdItemView
import flipboard.gui.section.item.NativeAdItemView
import flipboard.gui.section.item.PublisherAdItemView
import flipboard.service.MetricsTracker

/**
 * destroyAdWebView destroys a WebView if this is an  ad view processed in html or javascript
 */
fun MetricsTracker.AdPlacement.destroyAdWebView() {
	val adView = this.adView
	if (adView is MraidAdItemView) {
		adView.refreshMraid()
	} else if (adView is PublisherAdItemView) {
		adView.destroy()
	} else if (adView is NativeAdItemView) {
		adView.destroy()
	} else {
		this.ad.item.dfpUnifiedNativeAd?.destroy()
	}
}
