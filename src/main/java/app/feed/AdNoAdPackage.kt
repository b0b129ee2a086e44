package app.feed

import flipboard.service.MetricsTracker

class AdNoAdPackage(adHolder: MetricsTracker.AdPlacement)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_NO_AD, adHolder, sticky = false)
