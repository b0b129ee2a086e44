/*
 * Stateless function that maps a feed item to its nullable availableImage.
 */
package flipboard.model

internal object FeedItemAvailableImageAlbumSubItemImageClosure : Function1<FeedItem, Image?> {
    override fun invoke(it: FeedItem): Image? = it.availableImage
}
