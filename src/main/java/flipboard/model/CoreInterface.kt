/*
 * Read-only item fields, all nullable; T is covariant, used only in legacyItem's output position.
 */
package flipboard.model

interface CoreInterface<out T> {
    val id: String?
    val sourceDomain: String?
    val dateCreated: Long?
    val displaySize: ValidItem.Size?
    val topicSectionLink: ValidSectionLink?
    val contentQuality: String?
    val service: String?
    val legacyItem: T?
}
