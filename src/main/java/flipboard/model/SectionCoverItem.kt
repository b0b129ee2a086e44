/*
 * Section cover data class with the type tag "sectionCover", whose author members delegate to the
 * given AuthorCore.
 */
package flipboard.model

data class SectionCoverItem<T>(
        override val core: ItemCore<T>,
        val sectionId: String,
        val title: String,
        val image: ValidImage?,
        val description: String?,
        val author: AuthorCore) : ValidItem<T>("sectionCover", core), AuthorInterface by author
