/*
 * A function object that reads the handler's placed-ads map, keyed by integer, afresh on each
 * invocation.
 */
package app.feed

import flipboard.service.MetricsTracker
import java.util.TreeMap

internal class PlacedAdsReference(private val handler: PackageActionHandler) : () -> TreeMap<Int, MetricsTracker.AdPlacement> {

	override fun invoke(): TreeMap<Int, MetricsTracker.AdPlacement> {
		return handler.getPlacedAds()
	}

}
