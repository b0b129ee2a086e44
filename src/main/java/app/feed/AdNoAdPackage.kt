/*
 * List item for an ad placement under AD_NO_AD; unlike AdMraidPackage and AdShadowPackage it is
 * not sticky.
 */
package app.feed

import flipboard.service.MetricsTracker
import app.feed.FeedAdapter.Companion.ViewType

class AdNoAdPackage(adHolder: MetricsTracker.AdPlacement)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_NO_AD, adHolder, sticky = false)
