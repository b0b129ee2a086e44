package app.feed

import flipboard.service.AdManager

class AdMraidPackage(adHolder: AdManager.AdPlacement)
    : AdPackageBase<AdManager.AdPlacement>(ViewType.AD_MRAID, adHolder)
