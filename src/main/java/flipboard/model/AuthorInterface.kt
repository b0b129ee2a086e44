/*
 * Author properties shared by items, all nullable, implemented by AuthorCore.
 */
package flipboard.model

interface AuthorInterface {
    val authorDisplayName: String?
    val authorSectionLink: ValidSectionLink?
    val authorImage: ValidImage?
    val authorUsername: String?
}
