/*
 * A "status" item holding text, linked sections and an optional source url; author properties
 * delegate to author.
 */
package flipboard.model

class StatusItem<out IdentityType>(

    core: ItemCore<IdentityType>,

    val sourceUrl: String?,
    val text: String,
    val sectionLinks: List<ValidSectionLink>,

    val author: AuthorCore,
    val style: String?
) : ValidItem<IdentityType>("status", core), AuthorInterface by author
