/*
 * Builds the action-sheet menus for a feed item: the overflow menu, the report menu with its
 * infringement and off-topic submenus, and the "show less" menu. Each builder creates an
 * ActionMenu, adds a header and rows, and shows it. Every row's click behaviour lives in a
 * separate handler class that receives the item, the section, the activity and the nav string. The
 * show-less and off-topic flows keep choices in mutable holders (Ref boxes and LinkedHashSets).
 * Row toggles write these holders while the menu is open, and the confirm listener reads them once
 * the user confirms. The submit functions send the resulting usage events.
 */
package flipboard.gui.section

import android.view.View
import android.widget.TextView
import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.model.BoardsResponse
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.TocSection
import flipboard.model.toValidSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section
import app.util.Formatter2
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.util.rx.ObserverAdapter
import app.util.subscribeOnIo
import flipboard.toolbox.usage.UsageEvent
import app.usage.UsageEvents.createItemEvent
import flipboard.util.ActionMenu
import flipboard.util.FlipUtils
import flipboard.util.ImageSaveChecker
import flipboard.util.SectionTextFormatter
import flipboard.util.SocialActions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

object FeedItemMenus {

    /**
     * Logs a tap_report event, then adds one row per report reason. The header only appears for
     * ordinary sections and items without a flint ad. The off-topic row only appears when the item
     * has related topics.
     */
    fun showReportMenu(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String) {
        createItemEvent(
            UsageEvent.EventCategory.item,
            UsageEvent.EventAction.tap_report,
            section,
            feedItem,
            null
        ).set(UsageEvent.CommonEventData.nav_from, navFrom).submit()

        val am = ActionMenu.create(activity)
        if (!section.isSpecialSection() && feedItem.flintAd == null) {
            am.addHeaderResource(R.string.report_inappropriate_title)
        }
        // Converts related topics into RelatedTopic values for the off-topic submenu. For example,
        // an item with two related topics produces two entries and the off-topic row; with no
        // related topics that row is left out.
        val related = feedItem.relatedTopics.map { RelatedTopic(it.remoteid, it.title) }
        if (related.isNotEmpty()) {
            am.addActionResource(R.string.less_like_this_off_topic, onClick = OffTopicReportHandler(related, section, feedItem, activity, navFrom))
        }
        am.addActionResource(R.string.report_content_type_intrusive_ads, onClick = IntrusiveAdsReportHandler(section, feedItem, activity, navFrom))
        am.addActionResource(R.string.report_content_type_infringement, onClick = SectionItemActionHandler(section, feedItem, activity, navFrom))
        am.addActionResource(R.string.report_content_type_offensive, onClick = OffensiveReportHandler(section, feedItem, activity, navFrom))
        am.addActionResource(R.string.report_content_type_explicit, onClick = NsfwReportHandler(section, feedItem, activity, navFrom))
        am.addActionResource(R.string.report_content_type_objectionable, onClick = ObjectionableReportHandler(section, feedItem, activity, navFrom))
        // Cancelling the menu goes to ReportCancelListener2, which is the same listener type the
        // infringement submenu uses.
        am.setCancelListener(ReportCancelListener2(feedItem, section, navFrom, activity))
        am.show()
    }

    internal fun showInfringementReports(
        activity: FlipboardActivity,
        feedItem: FeedItem,
        section: Section,
        nav: String
    ) {
        val am = ActionMenu.create(activity)
        am.addActionResource(R.string.report_content_type_infringement_copyright, onClick = CopyrightReportAction(feedItem, section, nav, activity))
        am.addActionResource(R.string.report_content_type_infringement_ip, onClick = TrademarkReportAction(feedItem, section, nav, activity))
        am.setCancelListener(ReportCancelListener2(feedItem, section, nav, activity))
        am.show()
    }

    /**
     * Returns null for special sections and for ad items. Otherwise it takes the item's own
     * reason, falling back to the section info's reason. Its text is formatted in black with HTML
     * removed and tappable section links. The result is also null when there is no reason or the
     * reason has no text.
     */
    fun buildReasonText(activity: FlipboardActivity, item: FeedItem, section: Section, navFrom: String): CharSequence? {
        val reason = when {
            !section.isSpecialSection() && item.flintAd == null -> {
                val note = item.reason ?: section.getSectionInfo().reason
                when {
                    note != null && note.text != null -> {
                        // Links that toValidSectionLink cannot convert are dropped. If the reason
                        // has no link list, null is passed on.
                        val links = note.sectionLinks?.mapNotNull { it.toValidSectionLink() }
                        SectionTextFormatter.formatWithLinks(
                            text = note.text as String,
                            links = links,
                            normalColor = activity.getColorCompat(R.color.black),
                            lightColor = null,
                            clearHtml = true,
                            linkHandler = ReasonLinkHandler(activity, navFrom),
                        )
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                null
            }
        }
        return reason
    }

    /**
     * Logs tap_show_less and shows reasonText as the header when one is given. In topic locales,
     * addItemMenus supplies all rows and its own confirm listener. Otherwise the only row is
     * mute-domain, whose toggle writes hideStory for ShowLessConfirmListener. The cancel listener
     * is set after either branch.
     */
    fun showLessOptions(
        activity: FlipboardActivity,
        feedItem: FeedItem,
        section: Section,
        reasonText: CharSequence?,
        navFrom: String
    ) {
        createItemEvent(
            UsageEvent.EventCategory.item,
            UsageEvent.EventAction.tap_show_less,
            section,
            feedItem,
            null
        ).set(UsageEvent.CommonEventData.nav_from, navFrom).submit()
        val am = ActionMenu.create(activity)
        if (reasonText != null) {
            am.addHeader(reasonText)
        }
        if (FlipboardManager.instance.isInTopicLocale) {
            addItemMenus(am, activity, feedItem, section, navFrom)
        } else {
            // read by the confirm listener once the menu is closed
            val hideStory = Ref.BooleanRef()
            addMuteDomainItem(activity, am, feedItem) {
                hideStory.element = it
            }
            am.setConfirmListener(
                ShowLessConfirmListener(
                    menu = am,
                    hideStory = hideStory,
                    reasonText = reasonText,
                    activity = activity,
                    feedItem = feedItem,
                    section = section,
                    nav = navFrom,
                )
            )
        }
        am.setCancelListener(ShowLessCancelListener(reasonText, activity, feedItem, section, navFrom))
        am.show()
    }

    /**
     * Adds a row only when the item's source domain is non-null and non-empty. Otherwise nothing
     * is added, onToggle is never called, and a caller's flag keeps its initial value.
     * MuteDomainToggle wraps onToggle so the row can report its selected state.
     */
    fun addMuteDomainItem(
        activity: FlipboardActivity,
        menu: ActionMenu,
        feedItem: FeedItem,
        onToggle: (Boolean) -> Unit
    ) {
        val domain = feedItem.sourceDomain
        if (!domain.isNullOrEmpty()) {
            val nameText = Formatter2.format(activity.getString(R.string.less_like_this_mute_domain, feedItem.sourceDomain))
            menu.addCustomView(buildTopicView(activity, menu, nameText, R.string.hide_confirm_button, R.string.unmute, MuteDomainToggle(onToggle)))
        }
    }

    /**
     * Sets up the holders that the confirm listener reads: boardLinks, unfollowSections,
     * ignoreLinks, hideStory, boardIndex and selectedBoard. boardIndex starts at -1 rather than 0,
     * and selectedBoard starts empty.
     */
    private fun addItemMenus(menu: ActionMenu, activity: FlipboardActivity, feedItem: FeedItem, section: Section, nav: String) {
        val boardLinks = LinkedHashSet<FeedSectionLink>()
        val unfollowSections = LinkedHashSet<Section>()
        val ignoreLinks = LinkedHashSet<FeedSectionLink>()
        val hideStory = Ref.BooleanRef()
        val boardIndex = Ref.IntRef()
        boardIndex.element = -1
        val links = feedItem.reason?.sectionLinks
        // A null reason or null link list gives false here through the comparison with true.
        // Example: links [topic A, board B, topic C] give hasTopic true, boardsLink B and
        // topicLinks [A, C].
        val hasTopic = links?.any { it.feedType == "topic" } == true
        val boardsLink = links?.firstOrNull { it.feedType == "board" }
        val topicLinks = links?.filter { it.feedType != "board" } ?: emptyList()
        val selectedBoard = Ref.ObjectRef<String>()
        // The asynchronous path is taken only when the reason carries both a board link and a
        // topic link. Every other case builds its rows immediately below.
        if (boardsLink != null && hasTopic) {
            // the board row needs the user's boards, so they are loaded before the rows are added
            menu.setBusyVisible(true)
            // BoardsResponseHandler2 receives each loaded response together with the board
            // holders. ItemLoadRunnable receives ignoreLinks, topicLinks and hideStory, the same
            // holders the synchronous branch fills. Because it runs through doFinally, it runs
            // whether loading completes or fails.
            FlipboardManager.instance.getBoardManager().loadBoards()
                .subscribeOnIo()
                .observeOnMainThread()
                .doOnNext(BoardsResponseHandler2<BoardsResponse>(menu, boardsLink, boardIndex, selectedBoard, topicLinks, activity, boardLinks, unfollowSections))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ItemLoadRunnable(menu, activity, feedItem, ignoreLinks, topicLinks, hideStory))
                .subscribe(ObserverAdapter())
        } else {
            // Rows are appended in this order: one unfollow row per non-board link, then topic
            // mute rows, then the mute-domain row.
            for (topic in topicLinks) {
                addUnfollowItem(activity, menu, unfollowSections, topic)
            }
            addTopicMuteItems(activity, menu, feedItem, ignoreLinks, topicLinks)
            addMuteDomainItem(activity, menu, feedItem) {
                hideStory.element = it
            }
        }
        // The confirm listener is attached straight away in both branches and reads the holders
        // only at confirm time. In the board branch, the holders can still be filling while the
        // menu is open.
        menu.setConfirmListener(NotInterestedClickListener(menu, selectedBoard, boardIndex, boardLinks, unfollowSections, nav, ignoreLinks, section, feedItem, hideStory))
    }

    /**
     * Adds a row only if the user already follows a section whose remote id matches the link; the
     * first match is used. Topic sections get a formatted title and other sections the raw link
     * title. UnfollowToggle gets the shared set and the matched section.
     */
    fun addUnfollowItem(activity: FlipboardActivity, menu: ActionMenu, unfollowSections: MutableSet<Section>, feedSectionLink: FeedSectionLink) {
        val s = FlipboardManager.instance.user.sections
        val section = s.firstOrNull { it.getRemoteId() == feedSectionLink.remoteid }
        if (section != null) {
            val titleText: CharSequence? = when {
                section.isTopicSection() -> SectionTextFormatter.formatTitle(feedSectionLink.title)
                else -> feedSectionLink.title
            }
            menu.addCustomView(buildTopicView(activity, menu, titleText, R.string.unfollow_button, R.string.social_button_follow, UnfollowToggle(unfollowSections, section)))
        }
    }

    /**
     * Adds one mute row per related topic whose remote id is not among the given links, so a topic
     * already offered as an unfollow row is not repeated. Example: related topics [A, D] with
     * links [A, C] give a row for D only.
     */
    fun addTopicMuteItems(activity: FlipboardActivity, menu: ActionMenu, feedItem: FeedItem, ignoreLinks: MutableSet<FeedSectionLink>, topicMuteIgnoreBoardLinks: List<FeedSectionLink>) {
        val filteredTopics = feedItem.relatedTopics.filterNot { topic -> topicMuteIgnoreBoardLinks.any { it.remoteid == topic.remoteid } }
        for (topic in filteredTopics) {
            menu.addCustomView(buildTopicView(activity, menu, SectionTextFormatter.formatTitle(topic.title), R.string.tune_show_less, R.string.undo_button, TopicMuteToggle(topic, activity, menu, ignoreLinks)))
        }
    }

    /**
     * Logs tap_item_overflow, then adds rows in a fixed order, each under its own condition. Every
     * handler gets the same context with nav "layout_overflow", and the You parameter is passed
     * through unchanged. Only the view-on-web and flag rows are always added.
     */
    @JvmStatic
    fun showOverflowMenu(
        activity: FlipboardActivity,
        anchor: View,
        item: FeedItem,
        section: Section,
        swipeIndicator: View? = null,
        You: View? = null,
        pageIndex: Int = 0,
        isFlippable: Boolean = false,
        isLand: Boolean = false,
        isBetaEditorial: Boolean = false,
    ) {
        createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.tap_item_overflow, section, item, null).submit()
        val menu = ActionMenu.create(activity)
        // Computed once, this text is both the header and the input handed to ShowLessAction for
        // the follow-up menu.
        val toShowLess = buildReasonText(activity, item, section, "layout_overflow")
        if (toShowLess != null) {
            menu.addHeader(toShowLess)
        }

        val itemForFlipboardLike = item.itemForFlipboardLike
        if (isFlippable && itemForFlipboardLike != null) {
            // The label follows the current liked state of the likeable item.
            val like = if (itemForFlipboardLike.isLiked) R.string.item_was_liked_state else R.string.like_button
            menu.addActionResource(like, onClick = ItemShareAction(itemForFlipboardLike, activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        }
        if (isLand && item.canShareUrl()) {
            menu.addActionResource(R.string.add_button, onClick = ItemMenuAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        }
        if (item.canShareUrl()) {
            menu.addActionResource(R.string.share_button, onClick = ShareActionLambda(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        }
        menu.addActionResource(R.string.view_on_web_popover, onClick = TapViewOnWebHandler(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        if (ImageSaveChecker.isAllowedToSaveImage(item)) {
            menu.addActionResource(R.string.save_image_to_device, onClick = ItemSaveAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        }
        val user = SocialActions.getManager().user
        // The read-later row is added only when the user has a service that reports a display
        // name. That name is filled into the row's format string.
        if (user.hasReadLaterService()) {
            val pocket = FlipboardManager.instance.user.getReadLaterService()
            if (pocket?.displayName() != null) {
                val add = Formatter2.format(activity.getString(R.string.save_to_service_format), pocket.displayName())
                menu.addAction(add, onClick = ReadLaterAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
            }
        }

        // A missing source domain outside topic locales hides this row. In that case
        // showLessOptions would only have the mute-domain row, which needs a domain.
        if (!section.isSpecialSection() && section.getSponsorInfo() == null && item.flintAd == null && (FlipboardManager.instance.isInTopicLocale || !item.sourceDomain.isNullOrEmpty())) {
            menu.addActionResource(R.string.show_less_like_this, onClick = ShowLessAction(toShowLess, activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        }

        menu.addActionResource(R.string.flag_inappropriate, onClick = FlagInappropriateAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
        val isMine = section.isOwnedBy(FlipboardManager.instance.user)
        val isContributor = item.isAuthor(FlipboardManager.instance.user)
        val target = FlipUtils.resolveMagazineTarget(section, item)
        // Removing needs the user to own the section or be the item's author, plus a resolvable
        // magazine target. Promoting to cover also requires ownership. The remove label differs
        // for group sections.
        if ((isMine || isContributor) && target != null) {
            menu.addActionResource(if (section.isGroupSection()) R.string.action_sheet_remove_from_group else R.string.action_sheet_remove, onClick = RemoveFromGroupAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
            if (isMine) {
                menu.addActionResource(R.string.action_sheet_promote_to_cover, onClick = OverflowMenuAction(activity, item, section, "layout_overflow", isFlippable, isLand, swipeIndicator, You, pageIndex, isBetaEditorial, anchor))
            }
        }
        menu.show()
    }

    /**
     * Success is sent as 1 or 0. target_id is added only when it is non-empty, whereas
     * submitReportEvent always sets it, even to null.
     */
    fun submitShowLessEvent(feedItem: FeedItem, section: Section, success: Boolean, method: String, targetId: String?, navFrom: String?) {
        val event = createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.show_less, section, feedItem, null)
            .set(UsageEvent.CommonEventData.success, if (success) 1 else 0)
            .set(UsageEvent.CommonEventData.method, method)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
        if (!targetId.isNullOrEmpty()) {
            event.set(UsageEvent.CommonEventData.target_id, targetId)
        }
        event.submit()
    }

    fun submitReportEvent(feedItem: FeedItem, section: Section, success: Boolean, targetId: String?, navFrom: String?) {
        val event = createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.report, section, feedItem, null)
        event.set(UsageEvent.CommonEventData.success, if (success) 1 else 0)
        event.set(UsageEvent.CommonEventData.nav_from, navFrom)
        event.set(UsageEvent.CommonEventData.target_id, targetId)
        event.submit()
    }

    /**
     * Rows stay open on click so several topics can be toggled. Every row action gets the full
     * topic list and the shared selectedTopics set, which OffTopicClickListener reads on confirm.
     */
    internal fun showOffTopicMenu(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, topics: List<RelatedTopic>) {
        val selectedTopics = LinkedHashSet<RelatedTopic>()
        val am = ActionMenu.create(activity)
        am.addHeaderResource(R.string.how_is_this_off_topic)
        for (topic in topics) {
            val title = Formatter2.format(activity.resources.getString(R.string.this_story_wrong_topic_format, topic.title))
            am.addAction(title, dismissOnClick = false, onClick = SelectionToggleAction(topic, am, topics, activity, selectedTopics, feedItem, section, navFrom))
        }
        am.setConfirmListener(OffTopicClickListener(am, topics, activity, selectedTopics, feedItem, section, navFrom))
        am.show()
    }

    /**
     * Hands confirmation to SocialActions.Reporting.confirmFlagItem. Both callbacks carry the
     * action string for the events they record, and success defaults to true.
     */
    internal fun notifyItemAction(
        activity: FlipboardActivity,
        feedItem: FeedItem,
        section: Section,
        action: String,
        remoteId: String,
        nav: String,
        success: Boolean = true,
    ) {
        val onPositive = ReportPositiveCallback(feedItem, section, nav, action)
        val onNegative = ReportNegativeCallback(feedItem, section, nav, action)
        SocialActions.Reporting.confirmFlagItem(
            activity,
            section,
            feedItem,
            remoteId,
            success,
            onPositive,
            onNegative,
        )
    }

    /**
     * Inflates a row showing line2 and a button labelled leftButton. TopicSelectClickListener
     * receives leftButton as selectLabel, rightButton as unselectLabel, and the toggle. For
     * example, addUnfollowItem passes the unfollow and follow labels.
     */
    fun buildTopicView(activity: FlipboardActivity, menu: ActionMenu, line2: CharSequence?, leftButton: Int, rightButton: Int, toggle: (Boolean) -> Unit): View {
        val customView = menu.inflateCustomView(R.layout.item_action_topic_disinterest_submenu_list_item)
        val topicName = customView.findViewById<TextView>(R.id.topic_name)
        topicName.text = line2
        val selectButton = customView.findViewById<TextView>(R.id.topic_select)
        selectButton.setText(leftButton)
        selectButton.setOnClickListener(
            TopicSelectClickListener(
                row = customView,
                topicName = topicName,
                activity = activity,
                selectButton = selectButton,
                unselectLabel = rightButton,
                selectLabel = leftButton,
                toggle = toggle,
            )
        )
        return customView
    }

    /**
     * Not a data class, so equality is identity. A LinkedHashSet of these therefore holds separate
     * instances even when their ids match.
     */
    class RelatedTopic(val remoteId: String, val title: String)

}
