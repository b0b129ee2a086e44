/*
 * Data class implementing AuthorInterface. Items delegate their author properties to an instance.
 */
package flipboard.model

data class AuthorCore(
        override val authorDisplayName: String?,
        override val authorSectionLink: ValidSectionLink?,
        override val authorImage: ValidImage?,
        override val authorUsername: String?
) : AuthorInterface
