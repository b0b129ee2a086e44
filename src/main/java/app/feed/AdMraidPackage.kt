package app.feed

import flipboard.service.MetricsTracker

class AdMraidPackage(adHolder: MetricsTracker.AdPlacement)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_MRAID, adHolder)
