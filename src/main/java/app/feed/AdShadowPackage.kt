package app.feed

import android.view.View
import flipboard.service.MetricsTracker

class AdShadowPackage(adHolder: MetricsTracker.AdPlacement, val floatingView: View)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_SHADOW, adHolder)
