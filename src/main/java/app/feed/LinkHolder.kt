package app.feed

import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink

/** A feed row showing a package that links to a section, and whom it tells when that link is tapped ([LinkClickListener]). */
internal interface LinkHolder {
    val data: FeedItemPackage<out ValidItem<FeedItem>>
    val listener: Listener

    interface Listener {
        fun onLinkClicked(link: ValidSectionLink)
    }
}
