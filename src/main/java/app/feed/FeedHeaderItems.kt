package app.feed

import android.view.View
import app.feed.FeedAdapter.Companion.ViewType
import flipboard.model.FeedItem
import flipboard.model.ImageItem
import flipboard.model.SectionCoverItem
import flipboard.model.StatusItem
import flipboard.service.MetricsTracker
import flipboard.service.Section

// Rows of a package feed that FeedAdapter creates (see FeedAdapter.createItemViewModel and placeAd).

/** Header of a magazine feed: the magazine's cover item. */
class MagazineHeaderItem(coverItem: SectionCoverItem<FeedItem>, val section: Section)
    : AbstractCoverItem(ViewType.FEED_HEADER_MAGAZINE, coverItem)

/** Introduction of a package: a status with the "intro" style (author and text). */
class IntroPackageItem(item: StatusItem<FeedItem>) : ItemPackageBase<StatusItem<FeedItem>>(ViewType.ITEM_INTRO, item, false)

/** An image row. */
class ImagePackageItem(item: ImageItem<FeedItem>, inGroup: Boolean)
    : ItemPackageBase<ImageItem<FeedItem>>(ViewType.ITEM_IMAGE, item, inGroup)

/** A native ad served by DFP (unified native ad). */
class DfpNativeAdPackage(adHolder: MetricsTracker.AdPlacement)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_CONSTRUCTED_NATIVE_DFP, adHolder)

/** A video ad shown in its floating player [view]. */
class VideoAdViewHolderItem(adHolder: MetricsTracker.AdPlacement, val view: View)
    : AdPackageBase<MetricsTracker.AdPlacement>(ViewType.AD_VAST, adHolder)
