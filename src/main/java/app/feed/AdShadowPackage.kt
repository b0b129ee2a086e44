package app.feed

import android.view.View
import flipboard.service.AdManager

class AdShadowPackage(adHolder: AdManager.AdPlacement, val floatingView: View)
    : AdPackageBase<AdManager.AdPlacement>(ViewType.AD_SHADOW, adHolder)
