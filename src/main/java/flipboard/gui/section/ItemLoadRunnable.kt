/*
 * Run once the item's data has loaded: it hides the busy indicator, then fills the sheet from
 * FeedItemMenus. The topic mute rows for links go first and collect choices into topics. The
 * domain mute row is added after them, with an ItemFlagSetter that is given this runnable and can
 * reach its public flagRef.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.util.ActionSheet
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

/**
 * Populates the action sheet with the item's report actions.
 */
internal class ItemLoadRunnable(
        private val actionSheet: ActionSheet,
        private val activity: FlipboardActivity,
        private val item: FeedItem,
        private val topics: MutableSet<FeedSectionLink>,
        private val links: List<FeedSectionLink>,
        val flagRef: Ref.BooleanRef) : Action {
    override fun run() {
        actionSheet.setBusyVisible(false)
        FeedItemMenus.addTopicMuteItems(activity, actionSheet, item, topics, links)
        FeedItemMenus.addMuteDomainItem(activity, actionSheet, item, ItemFlagSetter(this))
    }
}
