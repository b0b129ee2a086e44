package flipboard.model

interface PostItemInterface<T> {

    /**
     * The title of the post.
     */
    val title: String

    /**
     * The textual excerpt for the post.
     */
    val excerpt: String?

    /**
     * The images for this post.
     */
    val images: List<ValidImage>?

    val ampUrl: String?

    val videos: List<VideoItem<T>>?
}
