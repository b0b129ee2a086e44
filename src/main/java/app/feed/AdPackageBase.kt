/*
 * Base for ad list items: stores the placement as adHolder and passes the view type, false and
 * sticky (default true) to PackageItem.
 */
package app.feed

import flipboard.service.MetricsTracker
import app.feed.FeedAdapter.Companion.ViewType

abstract class AdPackageBase<T : MetricsTracker.AdPlacement>(
        viewType: ViewType,
        val adHolder: T,
        sticky: Boolean = true) : PackageItem(viewType, false, sticky)
