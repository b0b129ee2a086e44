/*
 * Clickable album item with title, images and source URL, delegating its author fields.
 */
package flipboard.model

class AlbumItem<out T>(
        core: ItemCore<T>,
        val author: AuthorCore,
        val title: String,
        val description: String?,
        val images: List<ValidImage>,
        sourceUrl: String
) : ValidClickableItem<T>("album", core, sourceUrl, null), AuthorInterface by author
