package app.feed

import flipboard.service.AdTypes

class AdItem(adHolder: AdTypes.AdPlacement) : AdPackageBase<AdTypes.AdPlacement>(FeedAdapter.Companion.ViewType.AD_VAST, adHolder)
