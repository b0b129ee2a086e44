package flipboard.util

import flipboard.model.FeedItem

/** Whether the user may save an item's image to the device. */
object ImageSaveChecker {

    /** True when [item] has an image and its source allows saving it. */
    @JvmStatic
    fun isAllowedToSaveImage(item: FeedItem?): Boolean = item?.availableImage?.canSaveImage == true
}
