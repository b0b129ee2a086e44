package flipboard.model

abstract class VideoItem<T>(
    core: ItemCore<T>,
    sourceUrl: String,
    val title: String,
    val image: ValidImage?,
    val author: AuthorCore
) : ValidClickableItem<T>("video", core, sourceUrl, null), AuthorInterface {
    override fun getAuthorDisplayName(): String? = author.authorDisplayName
    override fun getAuthorImage(): ValidImage? = author.authorImage
    override fun getAuthorSectionLink(): ValidSectionLink? = author.authorSectionLink
    override fun getAuthorUsername(): String? = author.authorUsername
}
