package flipboard.gui.actionbar

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import app.usage.UsageEvents
import flipboard.gui.section.ItemReportActions
import flipboard.model.FeedItem
import flipboard.service.FacebookMessengerProxy
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.util.ItemActions
import flipboard.util.SocialActions
import flipboard.util.activity

/**
 * Handles article-specific menu click events for [item] in [section].
 */
internal class ArticleMenuClickListener(
        private val toolbar: FLToolbar,
        private val section: Section,
        internal val item: FeedItem,
        private val navFrom: String,
        private val relatedItem: FeedItem?,
        private val detailItem: FeedItem,
        private val isDetail: Boolean
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val itemId = menuItem!!.itemId
        when {
            itemId == FLToolbar.getFlipMenuId() -> SocialActions.save(toolbar.activity, section, item, navFrom)
            itemId == FLToolbar.getShareSystemMenuId() -> if (FacebookMessengerProxy.launchedFromMessenger) {
                FacebookMessengerProxy.shareToMessenger(section, item)
            } else {
                SocialActions.share(toolbar.activity, item, section, navFrom)
            }
            itemId == FLToolbar.getLikeMenuId() -> if (relatedItem != null) {
                SocialActions.like(toolbar.activity, section, item, relatedItem, navFrom)
            }
            itemId == FLToolbar.getCommentMenuId() -> SocialActions.share(detailItem, section, toolbar.activity, "detail_button", false)
            itemId == FLToolbar.getShareSocialMenuId() -> {
                val topicName = item.authorSectionLink ?: item.topicSectionLink
                SocialActions.share(toolbar.activity, toolbar.activity.contentRoot, section, item,
                        if (isDetail) "detail" else "social_card", topicName?.title)
            }
            itemId == FLToolbar.saveImageMenuId -> ItemActions.save(toolbar.activity, item, section)
            itemId == FLToolbar.getReadLaterMenuId() -> {
                SocialActions.readLater(toolbar.activity, item, section)
                UsageEvents.createItemEvent(EventCategory.item, EventAction.read_later, section, item,
                        item.service).submit()
            }
            itemId == FLToolbar.getViewOnWebMenuId() -> {
                SocialActions.viewOnWeb(toolbar.activity, item)
                UsageEvents.createItemEvent(EventCategory.item, EventAction.tap_view_on_web, section, item,
                        item.service)
                        .set(CommonEventData.nav_from, navFrom)
                        .submit()
            }
            itemId == FLToolbar.getShowLessMenuId() -> {
                val reasonText = ItemReportActions.buildReasonText(toolbar.activity, item, section, navFrom)
                ItemReportActions.showLessOptions(toolbar.activity, item, section, reasonText, navFrom)
                UsageEvents.createItemEvent(EventCategory.item, EventAction.tap_show_less, section, item, null)
                        .submit()
            }
            itemId == FLToolbar.getReportMenuId() -> ItemReportActions.showReportMenu(toolbar.activity, item, section, navFrom)
            itemId == FLToolbar.getMarkUnreadMenuId() -> {
                item.isRead = false
                FlipboardManager.currentInstance.serviceApi.markUnread(
                        FlipboardManager.currentInstance.currentUser,
                        section.remoteId,
                        listOf(item),
                        MarkUnreadCallback(this)
                )
            }
            else -> return false
        }

        return true
    }
}
