/*
 * A PostItem with no members of its own, which passes its core, author, post fields and source URL
 * to PostItem.
 */
package flipboard.model

class RoundupItem<T>(
        core: ItemCore<T>,
        author: AuthorCore,
        postItemCore: PostItemCore<T>,
        sourceUrl: String
) : PostItem<T>(core, sourceUrl, author, postItemCore)
