package flipboard.service

/** Reports a native ad's impression when its view's viewing session begins. */
internal class ImpressionTracker(private val source: NativeAdViewSource) : () -> Unit {
    override fun invoke() {
        val ad = source.adHolder.ad
        source.parent.adManager.trackImpression(ad, ad.impression_tracking_urls, MetricsTracker.AdEventType.IMPRESSION)
    }
}
