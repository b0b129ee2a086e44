/*
 * Wraps an ad placement as a feed item drawn with the AD_VAST view type.
 */
package app.feed

import flipboard.service.MetricsTracker

class AdItem(adHolder: MetricsTracker.AdPlacement) : AdPackageBase<MetricsTracker.AdPlacement>(FeedAdapter.Companion.ViewType.AD_VAST, adHolder)
