/*
 * Carries out "hide this franchise" for a feed item: the current user mutes the franchise's
 * feature section and hides the item, and a show_less usage event records both.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder

/** "Hide this franchise": mutes the franchise's feature section and hides its item from the feed. */
internal class FranchiseOptOutAction(
    private val item: FeedItem,
    private val activity: FlipboardActivity,
    private val section: Section,
    private val franchiseTitle: String,
    private val featureSectionLink: FeedSectionLink
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        val user = FlipboardManager.instance.currentUser
        // A link without a remote id mutes nothing, but the item is still hidden and the event is
        // still sent.
        featureSectionLink.remoteid?.let { user.muteSection(it) }
        user.hideItem(item)
        // The type field carries the franchise title; target_id carries the muted section's id, or
        // null when there was none.
        UsageEvent.create(UsageEvent.EventAction.show_less, UsageEvent.EventCategory.item)
            .set(UsageEvent.CommonEventData.section_id, section.remoteId)
            .set(UsageEvent.CommonEventData.item_id, item.id)
            .set(UsageEvent.CommonEventData.target_id, featureSectionLink.remoteid)
            .set(UsageEvent.CommonEventData.type, franchiseTitle)
            .submit()
    }
}
