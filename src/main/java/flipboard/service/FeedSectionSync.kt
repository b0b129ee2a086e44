/*
 * Copies fields from a fetched feed section onto its table-of-contents entry under a user session
 * sync guard, and notes whether any copied value differed.
 */
package flipboard.service

import flipboard.model.FeedSection
import flipboard.model.TocSection

/**
 * Copy data available in [FeedSection] object to [TocSection]
 *
 * Returns true only when something changed and [Section.isSilent] holds.
 */
internal class FeedSectionSync(
    private val source: FeedSection,
    private val target: TocSection,
    private val section: Section,
    private val user: UserSession,
    private val sectionId: Long,
    private val forceSync: Boolean,
) : UserSession.SyncGuard {

    override fun run(): Boolean {
        var changed = false

        // Nullable source fields are copied only when non-null, so a missing value never clears
        // what the target already holds; the assignment happens even when the value is equal.
        source.remoteid?.let {
            if (target.remoteid != it) {
                changed = true
            }
            target.remoteid = it
        }

        // Unlike most fields, this one and isBlockingAuthor are copied without a null check.
        source._private.let {
            if (target._private != it) {
                changed = true
            }
            target._private = it
        }
        source.service?.let {
            if (target.service != it) {
                changed = true
            }
            target.service = it
        }
        source.isBlockingAuthor.let {
            if (target.isBlockingAuthor != it) {
                changed = true
            }
            target.isBlockingAuthor = it
        }
        source.title?.let {
            if (target.title != it) {
                changed = true
            }
            target.title = it
        }
        source.description?.let {
            if (target.description != it) {
                changed = true
            }
            target.description = it
        }
        source.image?.let {
            if (target.image != it) {
                changed = true
            }
            target.image = it
        }
        source.userid?.let {
            if (target.userid != it) {
                changed = true
            }
            target.userid = it
        }
        source.feedType?.let {
            if (target.feedType != it) {
                changed = true
            }
            target.feedType = it
        }

        // Example: a source title of "A" over a target title of "B" updates the target and sets
        // changed, yet the result is false unless the section is silent; the target keeps the new
        // title either way.
        if (changed) {
            return section.isSilent
        } else {
            return false
        }
    }
}
