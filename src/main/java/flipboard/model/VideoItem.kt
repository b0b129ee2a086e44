/*
 * Base video item that passes type "video" and null to ValidClickableItem; every AuthorInterface
 * property forwards to the wrapped AuthorCore, which holds the author data.
 */
package flipboard.model

abstract class VideoItem<T>(
    core: ItemCore<T>,
    sourceUrl: String,
    val title: String,
    val image: ValidImage?,
    val author: AuthorCore
) : ValidClickableItem<T>("video", core, sourceUrl, null), AuthorInterface {
    override val authorDisplayName: String? get() = author.authorDisplayName
    override val authorImage: ValidImage? get() = author.authorImage
    override val authorSectionLink: ValidSectionLink? get() = author.authorSectionLink
    override val authorUsername: String? get() = author.authorUsername
}
