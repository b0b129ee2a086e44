/*
 * List item that carries an ad placement under AD_MRAID, keeping the base's sticky default.
 */
package app.feed

import flipboard.service.MetricsTracker
import app.feed.FeedAdapter.Companion.ViewType

class AdMraidPackage(adHolder: MetricsTracker.AdPlacement)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_MRAID, adHolder)
