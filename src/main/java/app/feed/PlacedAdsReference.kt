package app.feed

import flipboard.service.AdTypes
import java.util.TreeMap

internal class PlacedAdsReference(private val handler: PackageActionHandler) : () -> TreeMap<Int, AdTypes.AdPlacement> {

	override fun invoke(): TreeMap<Int, AdTypes.AdPlacement> {
		return handler.getPlacedAds()
	}

}
