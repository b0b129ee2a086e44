package flipboard.model

/**
 * The [ValidImage] of this image, or null if it has no URL.
 */
fun Image.toValidImage(): ValidImage? = ValidImage.create(
        smallURL = smallURL,
        mediumURL = mediumURL,
        largeURL = largeURL,
        xlargeURL = xlargeURL,
        width = original_width,
        height = original_height,
        attribution = attribution,
        allowsSharing = canSaveImage,
        dominantColors = dominantColors,
        isStill = isStill(),
        focus = focus?.let { Focus(it.x, it.y) },
        noCrop = noCrop()
)
