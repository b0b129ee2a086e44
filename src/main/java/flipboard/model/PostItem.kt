package flipboard.model

/**
 * an item that has a title, an optional excerpt, and optional media (such as images or videos).
 */
open class PostItem<T>(
    core: ItemCore<T>,
    sourceUrl: String,
    author: AuthorCore,
    postItemCore: PostItemCore<T>
) : ValidClickableItem<T>("post", core, sourceUrl, null),
    AuthorInterface by author,
    PostItemInterface<T> by postItemCore
