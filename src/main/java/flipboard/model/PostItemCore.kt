package flipboard.model

/**
 * Property values of [PostItem].
 */
class PostItemCore<T> constructor(
    override val title: String,
    override val excerpt: String?,
    override val ampUrl: String?,
    override val images: List<ValidImage>?,
    override val videos: List<VideoItem<T>>?
) : PostItemInterface<T>
