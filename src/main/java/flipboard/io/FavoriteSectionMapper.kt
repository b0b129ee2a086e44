/*
 * Turns server favorite entries into Section objects, reusing the user's existing section for the
 * same remote id, so that section is updated in place rather than duplicated. The favorite's
 * author, target, logo and ad fields are then copied onto the section's meta.
 */
package flipboard.io

import flipboard.model.FeedSection
import flipboard.service.FlipboardManager
import flipboard.service.Section

/** The user's section for a favorite: the followed one when there is one, else a new one with the favorite's data. */
internal object FavoriteSectionMapper {
    /**
     * Entries without a remote id are dropped, so the result can be shorter than the input.
     */
    fun toSections(favorites: List<FeedSection>): List<Section> = favorites.mapNotNull { toSection(it) }

    fun toSection(feedSection: FeedSection): Section? {
        val remoteId = feedSection.remoteid ?: return null
        // A hit is a section the current user already holds, and the writes below change it for
        // every holder.
        val section = FlipboardManager.instance.currentUser.findSectionById(remoteId)
            ?: Section(remoteId, feedSection.feedType, feedSection.title, feedSection.service, feedSection.getImage(), feedSection._private)
        val meta = section.meta
        // Nullable fields overwrite only when the favorite has a value; a null keeps the section's
        // old one.
        meta.authorDisplayName = feedSection.authorDisplayName ?: meta.authorDisplayName
        meta.authorUsername = feedSection.authorUsername ?: meta.authorUsername
        meta.authorDescription = feedSection.authorDescription ?: meta.authorDescription
        meta.authorImage = feedSection.authorImage ?: meta.authorImage
        meta.magazineTarget = feedSection.magazineTarget ?: meta.magazineTarget
        meta.joinTarget = feedSection.joinTarget ?: meta.joinTarget
        // These three are always overwritten, with no fallback to the old value.
        meta.magazineContributorsCanInviteOthers = feedSection.magazineContributorsCanInviteOthers
        meta.isMember = feedSection.isMember
        meta.dynamicFeed = feedSection.dynamicFeed
        meta.mastheadLogoLight = feedSection.mastheadLogoLight ?: meta.mastheadLogoLight
        meta.mastheadLogoDark = feedSection.mastheadLogoDark ?: meta.mastheadLogoDark
        meta.sponsoredAuthor = feedSection.sponsoredAuthor ?: meta.sponsoredAuthor
        meta.adHints = feedSection.adhints ?: meta.adHints
        // Board id and subsections change only when the favorite carries them.
        feedSection.boardId?.let { section.tocSection.boardId = it }
        feedSection.subsections?.let { section.tocSection.subsections = it }
        return section
    }
}
