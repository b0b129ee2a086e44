package app.feed

import flipboard.service.AdManager

class AdNoAdPackage(adHolder: AdManager.AdPlacement)
    : AdPackageBase<AdManager.AdPlacement>(ViewType.AD_NO_AD, adHolder, sticky = false)
