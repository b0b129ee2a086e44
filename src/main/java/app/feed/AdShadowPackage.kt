/*
 * Ad list item under AD_SHADOW that carries a floating view alongside its placement; sticky by
 * default.
 */
package app.feed

import android.view.View
import flipboard.service.MetricsTracker
import app.feed.FeedAdapter.Companion.ViewType

class AdShadowPackage(adHolder: MetricsTracker.AdPlacement, val floatingView: View)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_SHADOW, adHolder)
