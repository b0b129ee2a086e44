package app.feed

import flipboard.service.MetricsTracker

/** Item used to show constructed native ads. */
class NativeAdPackageItem(adHolder: MetricsTracker.AdPlacement) : AdPackageBase<MetricsTracker.AdPlacement>(FeedAdapter.Companion.ViewType.AD_CONSTRUCTED_NATIVE, adHolder)
