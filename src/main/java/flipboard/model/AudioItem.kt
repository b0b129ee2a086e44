/*
 * Item of kind "audio" holding a media URL, optional track details and album art, with author
 * fields delegated.
 */
package flipboard.model

class AudioItem<out T>(
        core: ItemCore<T>,
        val author: AuthorCore,
        val mediaUrl: String,
        val title: String?,
        val artist: String?,
        val postedBy: String?,
        val description: String?,
        val albumArtImage: ValidImage?
): ValidItem<T>("audio", core), AuthorInterface by author
