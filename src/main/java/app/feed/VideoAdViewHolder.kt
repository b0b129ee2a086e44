/*
 * A view holder that shows a feed's video ad. Its factory wraps a new PersistentVideoAdView for
 * each holder, and bind hands that view the ad manager, the section and the bound item's ad.
 */
package app.feed

import android.view.ViewGroup
import flipboard.gui.PersistentVideoAdView
import flipboard.service.AdPlacementManager
import flipboard.service.Section

class VideoAdViewHolder(private val persistentVideoAdView: PersistentVideoAdView, private val adManager: AdPlacementManager, private val section: Section) : FeedViewHolder(persistentVideoAdView) {

	override fun bind(packageItem: FeedListItem) {
		// Any AdPackageBase is accepted here, while other item types make the cast throw.
		val ad = (packageItem as AdPackageBase<*>).adHolder.ad
		persistentVideoAdView.bindAd(adManager, section, ad)
	}

	companion object Factory {
		fun create(parent: ViewGroup, adManager: AdPlacementManager, section: Section): VideoAdViewHolder {
			val context = parent.context
			val persistentVideoAdView = PersistentVideoAdView(context)
			return VideoAdViewHolder(persistentVideoAdView, adManager, section)
		}
	}

}
