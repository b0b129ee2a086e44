/*
 * Clickable "section" item pointing to a section link, with a title and an optional image and feed
 * type; author properties delegate to author.
 */
package flipboard.model

class SectionLinkItem<out IdentityType>(

    core: ItemCore<IdentityType>,
    sourceUrl: String,

    val title: String,
    val sectionLink: ValidSectionLink,
    val feedType: String?,
    val image: ValidImage?,

    val author: AuthorCore
) : ValidClickableItem<IdentityType>("section", core, sourceUrl, null), AuthorInterface by author
