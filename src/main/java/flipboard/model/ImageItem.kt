package flipboard.model

/**
 * An item with a single image and no description.
 */
class ImageItem<T>(
    core: ItemCore<T>,
    sourceUrl: String,
    val image: ValidImage,
    val title: String?,
    val author: AuthorCore,
    val adMetricValues: ValidAdMetrics?
) : ValidClickableItem<T>("image", core, sourceUrl, null), AuthorInterface by author
