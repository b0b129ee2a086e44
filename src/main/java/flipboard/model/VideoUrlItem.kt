/*
 * Video item that carries a direct videoUrl alongside its sourceUrl.
 */
package flipboard.model

class VideoUrlItem<T>(
    core: ItemCore<T>,
    sourceUrl: String,
    title: String,
    image: ValidImage?,
    author: AuthorCore,
    val videoUrl: String
) : VideoItem<T>(core, sourceUrl, title, image, author)
