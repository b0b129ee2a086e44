/*
 * Turns the commentary results for one feed item into a flat list of typed rows for a
 * RecyclerView. The rows are a header, a quoted original, comments with up to two levels of
 * replies, overflow and hidden-comment rows, reply buttons and related magazines. buildDisplayList
 * rebuilds displayList from items plus the threadCollapsed, expandedItems and hiddenExpandedItems
 * state, and the create and bind methods read that list by position and entry type. User actions
 * from the view holders either change that state and rebuild, or edit displayList in place with
 * fine-grained notifications. Network calls run on the IO thread, and their results are handled on
 * the main thread.
 */
package flipboard.gui.comments

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.StringIds
import app.usage.UsageEvents
import app.util.DisplayUtils
import app.util.Formatter2
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.CommentsView
import flipboard.gui.comments.viewholders.HiddenCommentsViewHolder
import flipboard.gui.comments.viewholders.RelatedMagazinesViewHolder
import flipboard.gui.comments.viewholders.ReplyToThreadViewHolder
import flipboard.gui.comments.viewholders.ShowMoreViewHolder
import flipboard.gui.comments.viewholders.ThreadOverflowViewHolder
import flipboard.gui.dialog.ListDialogFragment
import flipboard.model.Commentary
import flipboard.model.CommentaryResult
import flipboard.model.FeedItem
import flipboard.model.Magazine
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.SocialActions
import flipboard.util.bindTo

/**
 * Acts as the listener for every view-holder type it creates, passing itself in, so clicks on
 * header, comment, overflow and hidden rows all come back to this adapter.
 */
class CommentsAdapter(
        internal val commentsView: CommentsView,
        context: Context,
        internal val section: Section,
        internal var feedItem: FeedItem,
        private var items: List<CommentaryResult.Item>,
        private val commentaryHandler: CommentComposer,
        internal var sourceKey: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentaryHeaderHolder.LikeChangeListener, ShowMoreViewHolder.ShowMoreListener, ThreadOverflowViewHolder.ThreadOverflowListener, CommentViewHolder.OnVoteListener, HiddenCommentsViewHolder.HiddenCommentOverflowListener {
    private val inflater: LayoutInflater
    private var headerHolder: CommentaryHeaderHolder? = null
    /**
     * Starts collapsed, so only the first result item's comments show until the thread overflow
     * row is tapped. It is also cleared when the root item has no comments.
     */
    internal var threadCollapsed = true
    /**
     * Rows actually shown; position 0 is always the LocalCommentaryHeaderEntry because
     * buildDisplayList adds it before anything else.
     */
    private val displayList = ArrayList<CommentItemBase>()
    private val flagInappropriateText: String
    private val removeCommentText: String
    private val blockUserText: String
    /**
     * Result items whose full comment list was requested or supplied; their "show more" row is
     * dropped and their hidden comments become reachable.
     */
    private val expandedItems = LinkedHashSet<CommentaryResult.Item>()
    /**
     * Result items whose hidden comments the user revealed, so later rebuilds insert those
     * comments directly instead of the HiddenCommentsEntry row.
     */
    private val hiddenExpandedItems = LinkedHashSet<CommentaryResult.Item>()
    /**
     * Filled during each build and by addCommentEntry for nested replies, so any displayed
     * Commentary can be traced back to its result item.
     */
    internal val commentToItemMap = LinkedHashMap<Commentary, CommentaryResult.Item>()

    init {
        val resources = context.resources
        inflater = LayoutInflater.from(context)
        flagInappropriateText = resources.getString(StringIds.flag_inappropriate)
        removeCommentText = resources.getString(StringIds.action_sheet_remove_comment)
        blockUserText = resources.getString(StringIds.block_user_with_name)
        // Must run after the strings and inflater are set, since the first build happens during
        // construction.
        buildDisplayList()
    }

    /**
     * Starts from scratch on every call, so any in-place edits made by onOverflowClick are
     * replaced by what the expansion sets describe.
     */
    internal fun buildDisplayList() {
        displayList.clear()
        displayList.add(LocalCommentaryHeaderEntry(section, feedItem))
        if (items.isEmpty()) return
        for (item in items) {
            // Result items without their own FeedItem fall back to the adapter's feedItem, so
            // later rows always have an item for replies and lookups.
            if (item.item == null) {
                item.item = feedItem
            }
            for (c in item.commentary) {
                commentToItemMap[c] = item
            }
        }
        val rootItems = items[0].commentary
        // When the root item holds no real comments (for example only shares), collapsing would
        // leave nothing useful, so the whole thread is shown.
        if (rootItems != null && rootItems.filter { it.isComment }.isEmpty()) {
            threadCollapsed = false
        }
        items.forEachIndexed { index, item ->
            when (index) {
                0 -> {
                    // Only the first result item gets isFirst, which enables the attribution quote
                    // and marks its reply button as expanded.
                    addItemEntries(item, true)
                }
                else -> {
                    if (!threadCollapsed) {
                        displayList.add(GlobalCommentaryHeaderEntry(item))
                        addItemEntries(item, false)
                    }
                }
            }
        }
        if (threadCollapsed && items.size > 1) {
            // The count excludes the root item; with 4 result items the row reports 3 hidden
            // threads.
            displayList.add(ThreadOverflowEntry(items.size - 1))
            UsageEvent.create(UsageEvent.EventAction.social_card_view, UsageEvent.EventCategory.item).set(UsageEvent.CommonEventData.method, "display_comment_thread_overflow").submit()
        }
        val relatedMagazines = collectSharedMagazines()
        if (relatedMagazines.isNotEmpty()) {
            displayList.add(RelatedMagazinesEntry(relatedMagazines))
        }
    }

    override fun getItemCount() = displayList.size

    /**
     * Uses the enum ordinal as the view type; onCreateViewHolder maps it back with
     * values()[viewType].
     */
    override fun getItemViewType(position: Int) = displayList[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = displayList[position]) {
            is LocalCommentaryHeaderEntry -> {
                val h = holder as CommentaryHeaderHolder
                h.bind(entry.section, entry.item)
            }
            is GlobalCommentaryHeaderEntry -> {
                val h = holder as CommentaryHeaderHolder
                h.bindCommentary(entry.commentaryResultItem)
            }
            is QuoteEntry -> {
                val h = holder as CommentViewHolder
                h.bind(entry.quote, entry.replyItem, entry.position)
                // Quote rows get a reload action on removal, while comment rows below get a retry
                // action, even though both use CommentViewHolder.
                h.onRemoveCallback = ReloadCommentAction(this, h)
            }
            is ReplyToThreadEntry -> {
                val localHolder = holder as ReplyToThreadViewHolder
                localHolder.bind(entry.feedItem, commentaryHandler, entry.replyCount, entry.isExpanded)
            }
            is ThreadOverflowEntry -> {
                (holder as ThreadOverflowViewHolder).bindCount(entry.count)
            }
            is CommentEntry -> {
                val h = holder as CommentViewHolder
                h.bind(entry.displayComment, entry.replyItem, entry.position, entry.replyComment)
                h.onRemoveCallback = RetryCommentAction(this, h)
            }
            is CommentOverflowItem -> {
                val h = holder as ShowMoreViewHolder
                h.bind(entry.resultItem, entry.count)
            }
            is HiddenCommentsEntry -> {
                val h = holder as HiddenCommentsViewHolder
                h.bind(entry)
            }
            is RelatedMagazinesEntry -> {
                val h = holder as RelatedMagazinesViewHolder
                h.bind(entry.relatedMagazineList, section, feedItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (CommentEntryType.values()[viewType]) {
            CommentEntryType.LOCAL_COMMENTARY_HEADER, CommentEntryType.GLOBAL_COMMENTARY_HEADER -> CommentaryHeaderHolder(this, inflater.inflate(LayoutResources.commentary_viewholder_header, parent, false))
            CommentEntryType.COMMENT, CommentEntryType.QUOTE -> CommentViewHolder(commentaryHandler, this, inflater.inflate(LayoutResources.commentary_viewholder_comment, parent, false))
            CommentEntryType.COMMENT_OVERFLOW -> ShowMoreViewHolder(this, inflater.inflate(LayoutResources.commentary_viewholder_comment_overflow, parent, false))
            CommentEntryType.REPLY_TO_THREAD_BUTTON -> ReplyToThreadViewHolder(parent.context, inflater.inflate(LayoutResources.commentary_viewholder_reply_to_thread_button, parent, false))
            CommentEntryType.THREAD_OVERFLOW -> ThreadOverflowViewHolder(this, inflater.inflate(LayoutResources.commentary_viewholder_thread_overflow, parent, false))
            CommentEntryType.HIDDEN_COMMENT_OVERFLOW -> HiddenCommentsViewHolder(this, inflater.inflate(HiddenCommentsViewHolder.layoutId, parent, false))
            CommentEntryType.RELATED_MAGAZINES -> RelatedMagazinesViewHolder(inflater.inflate(LayoutResources.commentary_viewholder_related_magazines, parent, false))
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Position 0 is always the local header, so the cast holds; the reference lets
        // refreshHeaderHolder update the header only while it is on screen.
        if (holder.adapterPosition == 0) headerHolder = holder as CommentaryHeaderHolder
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder.adapterPosition == 0) headerHolder = null
    }

    private fun countReplies(commentary: Commentary): Int {
        // Counts the comment itself plus every comment reply at any depth. A comment with two
        // replies, one of which has its own reply, gives 1 + (1 + (1 + 1)) = 4.
        return 1 + (commentary.referredByItems?.filter { it.isComment }?.map { countReplies(it) }?.sum() ?: 0)
    }

    private fun collectSharedMagazines(): List<Magazine> {
        return if (items.isNotEmpty()) {
            // Only share entries of the root item are checked, and only those with a magazine
            // section link produce a Magazine.
            val rootPosts = items[0].commentary.filter { it.isShare }
            rootPosts.mapNotNull {
                it.findMagazineSectionLink()?.let { link ->
                    Magazine(link)
                }
            }.toList()
        } else {
            listOf()
        }
    }

    /**
     * Yields 0 instead of a date when the caption is hidden or the item has no plain text.
     */
    val attributionDate: Long
        get() = if (feedItem.hideCaptionInAttribution || feedItem.plainText.isNullOrEmpty()) {
            // No attribution date when the caption is hidden or there is no text
            0
        } else {
            feedItem.dateCreated
        }

    fun findOwnCommentIndex(): Int {
        val currentAccount = FlipboardManager.instance.currentUser.getAccount("flipboard")
        if (currentAccount != null) {
            // Scans from the end, so the last comment whose author display name equals the user's
            // screen name wins. It returns -1 when there is no such comment or no matching
            // account.
            for (i in displayList.indices.reversed()) {
                val entry = displayList[i]
                if (entry is CommentEntry && entry.displayComment.authorDisplayName == currentAccount.screenname) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Returns null when the header is not attached, because headerHolder is cleared on detach.
     */
    fun refreshHeaderHolder(): Unit? = headerHolder?.refresh()

    override fun onLikeChanged(activity: FlipboardActivity, liked: Boolean) {
        SocialActions.like(activity, section, feedItem, feedItem, "social_card")
    }

    override fun onVote(comment: Commentary, vote: Commentary.CommentVote, voteAction: String) {
        // Sends the vote and logs it before updating the comment's local vote state.
        SocialActions.voteOnComment(comment, vote)
        UsageEvents.createItemEvent(UsageEvent.EventCategory.social, UsageEvent.EventAction.vote_comment, section, feedItem, null).set(UsageEvent.CommonEventData.method, voteAction).submit()
        comment.setUserVoteState(vote)
    }

    override fun onThreadOverflowClick() {
        threadCollapsed = false
        // The rebuild now adds a GlobalCommentaryHeaderEntry and rows for every later result item,
        // and drops the thread overflow row, so the whole list is reported as changed.
        buildDisplayList()
        notifyDataSetChanged()
        UsageEvent.create(UsageEvent.EventAction.social_card_view, UsageEvent.EventCategory.item).set(UsageEvent.CommonEventData.method, "tap_comment_thread_overflow").submit()
    }

    override fun onShowMore(commentOverflowHolder: ShowMoreViewHolder) {
        val overflowItem = commentOverflowHolder.item ?: return
        val resultItem = overflowItem.item ?: return
        // Marked expanded before the request returns, so any rebuild leaves out this item's "show
        // more" row and may offer its hidden comments.
        expandedItems.add(overflowItem)
        commentOverflowHolder.progressBar.visibility = View.VISIBLE
        // Fetches the result item's comments on the IO thread; CommentsLoadCallback receives them
        // on the main thread with the holder whose progress bar was just shown.
        FlipboardManager.instance.flapClient.client.getComments(resultItem.id).subscribeOnIo().observeOnMainThread().subscribe(CommentsLoadCallback(this, commentOverflowHolder, overflowItem))
    }

    override fun onOverflowClick(hiddenCommentOverflow: HiddenCommentsEntry) {
        // show hidden items
        val item = hiddenCommentOverflow.resultItem
        hiddenExpandedItems.add(item)
        // Swaps the overflow row in place for one top-level CommentEntry per hidden comment,
        // notifying only the removed and inserted range instead of rebuilding.
        val start = displayList.indexOf(hiddenCommentOverflow)
        displayList.remove(hiddenCommentOverflow)
        notifyItemRemoved(start)
        val hiddenComments = hiddenCommentOverflow.hiddenCommentsList
        displayList.addAll(start, hiddenComments.map { CommentEntry(it, item.item, 0, it) })
        notifyItemRangeInserted(start, hiddenComments.size)
        UsageEvents.createItemEvent(UsageEvent.EventCategory.social, UsageEvent.EventAction.show_hidden_comment, section, feedItem, null).set("number_items", hiddenComments.size).submit()
    }

    internal fun showCommentOptions(holder: CommentViewHolder): Boolean {
        // The dialog always ends with "copy", adds "remove" first when the comment can be deleted,
        // and adds "block" and "report" when it is reportable. For a reportable comment that
        // cannot be deleted that gives 3 entries: block 0, report 1, copy 2.
        val numItems = (if (holder.comment.canDelete) 1 else 0) + (if (SocialActions.isReportable(holder.comment)) 2 else 0) + 1
        val items = arrayOfNulls<CharSequence>(numItems)

        var itemIndex = 0
        val deleteIndex = if (holder.comment.canDelete) {
            items[itemIndex++] = removeCommentText
            // Remove is always the first entry when present, so its index is 0.
            0
        } else {
            -1
        }

        val blockIndex: Int
        val reportIndex: Int
        if (SocialActions.isReportable(holder.comment)) {
            blockIndex = itemIndex
            items[itemIndex++] = Formatter2.format(blockUserText, holder.comment.authorDisplayName)
            reportIndex = itemIndex
            items[itemIndex++] = flagInappropriateText
        } else {
            blockIndex = -1
            reportIndex = -1
        }
        // itemIndex now points at the last slot, so it doubles as the copy index passed to the
        // listener.
        items[itemIndex] = commentsView.resources.getString(StringIds.copy_button)
        val activity = DisplayUtils.findActivity(holder.itemView.context) as FlipboardActivity
        val dialog = ListDialogFragment()
        dialog.setItems(items)
        // The listener gets every index, with -1 for options left out, so it can map the tapped
        // row back to an action.
        dialog.setListener(CommentOptionsListener(this, reportIndex, holder, activity, deleteIndex, blockIndex, itemIndex))
        dialog.showForActivity(activity, "comment_options")
        return numItems != 0
    }

    internal fun blockUser(commentary: Commentary) {
        // Sends a block request for the comment author's user id on the IO thread; the result goes
        // to CommentsRequestCallback on the main thread, and the subscription is bound to
        // commentsView.
        FlipboardManager.instance.flapClient.client
                .block(listOf(commentary.userid), "flipboard")
                .subscribeOnIo()
                .observeOnMainThread()
                .bindTo(commentsView)
                .subscribe(CommentsRequestCallback(this))
    }

    internal fun removeComment(activity: FlipboardActivity, commentViewHolder: CommentViewHolder) {
        // Lob the comment into the ether
        val feedItem = this.feedItem
        // Puts the row into its removing state before the request. Errors go to
        // CommentErrorHandler and a successful response goes to CommentRemovalHandler.
        commentViewHolder.setRemoving(true)
        FlipboardManager.instance.flapClient
                .client
                .removeComment(feedItem.socialId, commentViewHolder.comment.id)
                .subscribeOnIo()
                .observeOnMainThread()
                .bindTo(commentsView)
                .doOnError(CommentErrorHandler<Any>(commentViewHolder, activity))
                .doOnNext(CommentRemovalHandler(this, commentViewHolder))
                .subscribe(ImageSubscriber())
    }

    /**
     * Returns the last CommentEntry whose reply item equals the given item, or -1.
     */
    fun findItemPosition(feedItem: FeedItem): Int {
        for (i in displayList.indices.reversed()) {
            val entry = displayList[i]
            if (entry is CommentEntry && entry.replyItem == feedItem) {
                return i
            }
        }
        return -1
    }

    fun updateFeedItem(feedItem: FeedItem, resultItemList: List<CommentaryResult.Item>, sourceKey: String?) {
        this.feedItem = feedItem
        this.items = resultItemList
        this.sourceKey = sourceKey
        // Rebuilds without notifying the RecyclerView, unlike addComment and replaceItemComments.
        buildDisplayList()
    }

    private fun addItemEntries(item: CommentaryResult.Item, isFirst: Boolean) {
        // When this preference is set, every comment at an even index is marked hidden, which
        // exercises the hidden-comment rows.
        if (FlipboardManager.instance.prefs.getBoolean("pref_key_hidden_comments_test", false)) {
            item.commentary.forEachIndexed { index, commentary ->
                if (index % 2 == 0) {
                    commentary.hidden = true
                }
            }
        }

        // original item
        val original = feedItem.findOriginal()
        // Show the original item as a quote for attribution tweets that aren't retweets
        if (isFirst && feedItem.isAttributionTweet && original != feedItem && !feedItem.primaryItem.isRetweetText) {
            val quote = Commentary()
            quote.authorDisplayName = original.authorDisplayName
            quote.text = original.plainText
            quote.userid = original.userid
            quote.dateCreated = original.dateCreated
            quote.isResponse = true
            quote.service = original.service
            displayList.add(QuoteEntry(quote, feedItem))
        }
        // Hidden comments and those by muted authors are left out here. Hidden ones may come back
        // later through the hidden-comment row.
        val comments = item.commentary?.filter { it.isComment && !it.hidden && !FlipboardManager.instance.currentUser.isAuthorMuted(it.userid) } ?: listOf()
        comments.forEach { addCommentEntry(it, item, 0, it) }

        val nestedCount = countNestedComments(item)
        // Comments the server knows about but that are not loaded. A commentCount of 10 with three
        // loaded comments that have one reply each gives 10 - 6 = 4 for the "show more" row.
        val remaining = item.commentCount - nestedCount
        if ("flipboard" == feedItem.service && !expandedItems.contains(item) && remaining > 0) {
            displayList.add(CommentOverflowItem(item, remaining))
        }

        // Hidden comments appear only after the item was expanded. They first show as one
        // collapsed row, then as individual rows once revealed.
        item.commentary.filter { it.isComment && it.hidden }.let { hiddenComments ->
            if (expandedItems.contains(item) && hiddenComments.isNotEmpty()) {
                if (!hiddenExpandedItems.contains(item)) {
                    displayList.add(HiddenCommentsEntry(item, hiddenComments))
                } else {
                    hiddenComments.forEach {
                        displayList.add(CommentEntry(it, item.item, 0, it))
                    }
                }
            }
        }

        // Reply to thread button
        val resultItem = item.item
        if (resultItem != null && resultItem.canReply) {
            // Passes the number of visible top-level comments, not counting replies or hidden
            // ones.
            displayList.add(ReplyToThreadEntry(resultItem, comments.size, isFirst))
        }
    }

    private fun addCommentEntry(commentary: Commentary, item: CommentaryResult.Item, position: Int, replyComment: Commentary) {
        displayList.add(CommentEntry(commentary, item.item, position, replyComment))
        commentToItemMap[commentary] = item
        // Stops after depth 2, so replies deeper than two levels are not shown even though
        // countReplies counts them.
        if (position > 1) return

        commentary.referredByItems?.let {
            it.forEach {
                val newPosition = position + 1
                // A first-level reply points back to its top-level comment, while a second-level
                // reply uses itself as the reply target.
                addCommentEntry(it, item, newPosition, if (newPosition == 1) replyComment else it) // Follow the replies
            }
        }
    }

    private fun countNestedComments(item: CommentaryResult.Item): Int = item.commentary.filter { it.isComment }.map { countReplies(it) }.sum()

    /**
     * Ids are positions, so they change whenever rows are inserted or rebuilt.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /** Adds a comment made on the item since the list was loaded; false when there is no list yet or it has it. */
    fun addComment(commentary: Commentary): Boolean {
        val first = items.firstOrNull() ?: return false
        // Duplicates are detected by identity or by an equal non-null id. The new comment is
        // appended to the root result item.
        if (first.commentary.any { it === commentary || (commentary.id != null && it.id == commentary.id) }) return false
        first.commentary.add(commentary)
        buildDisplayList()
        notifyDataSetChanged()
        return true
    }

    fun replaceItemComments(resultItem: CommentaryResult.Item, newComments: List<Commentary>) {
        // Muted authors are filtered out before the result item's list is replaced in place, and
        // the item is marked expanded so its overflow row disappears on rebuild.
        val visibleComments = newComments.filterNot { FlipboardManager.instance.currentUser.isAuthorMuted(it.userid) }
        resultItem.commentary.apply {
            clear()
            addAll(visibleComments)
        }
        expandedItems.add(resultItem)
        buildDisplayList()
        notifyDataSetChanged()
    }

    companion object
}
