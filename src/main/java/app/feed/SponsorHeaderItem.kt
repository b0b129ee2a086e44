/*
 * Entry of the sponsor header view type, holding the sponsor's name and an optional image.
 */
package app.feed

import flipboard.model.ValidImage

class SponsorHeaderItem(val name: String, val image: ValidImage?) : PackageItem2(FeedAdapter.Companion.ViewType.SPONSOR_HEADER, false)
