/*
 * Video item whose youtubeUrl is passed upward as its sourceUrl.
 */
package flipboard.model

class VideoYoutubeItem<T>(
    core: ItemCore<T>,
    title: String,
    image: ValidImage?,
    author: AuthorCore,
    youtubeUrl: String
) : VideoItem<T>(core, youtubeUrl, title, image, author)
