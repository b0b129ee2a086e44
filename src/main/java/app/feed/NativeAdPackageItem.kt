package app.feed

import flipboard.service.AdManager

/** Item used to show constructed native ads. */
class NativeAdPackageItem(adHolder: AdManager.AdPlacement) : AdPackageBase<AdManager.AdPlacement>(FeedAdapter.Companion.ViewType.AD_CONSTRUCTED_NATIVE, adHolder)
