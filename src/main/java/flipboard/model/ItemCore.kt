/*
 * Immutable holder of the fields every item shares, implementing CoreInterface; because T is
 * covariant, an ItemCore<Sub> can stand where an ItemCore<Super> is expected.
 */
package flipboard.model

class ItemCore<out T> constructor(
    override val id: String,
    override val legacyItem: T,
    override val service: String?,
    override val dateCreated: Long?,
    override val contentQuality: String,
    override val displaySize: ValidItem.Size?,
    override val sourceDomain: String?,
    override val topicSectionLink: ValidSectionLink?
) : CoreInterface<T>
