package flipboard.gui.section

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.Checker
import app.resources.R
import app.util.observeOnMainThread
import flipboard.activities.FlipboardActivity
import flipboard.gui.NoContentView
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.section.item.AdItemView
import flipboard.model.FeedItem
import flipboard.model.sectionTitleBus
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.bindTo
import java.util.concurrent.atomic.AtomicInteger

/**
 * A page of a section's flip view: the items of one [Group] placed in the areas of the group's template, under the
 * section header on the first page.
 */
class SectionPage(
        context: Context,
        val section: Section,
        val group: Group,
        val navFrom: String,
        showHeader: Boolean,
        private val itemClickListener: View.OnClickListener,
        menuClickListener: Toolbar.OnMenuItemClickListener,
        switcherClickListener: View.OnClickListener,
        private val usageTracker: SectionUsageTracker
) : ViewGroup(context), Checker {

    /** The section header with its toolbar, on the pages that show one. */
    val headerView: SectionHeaderView? = if (showHeader) SectionHeaderView(context) else null

    /** The items of the page, in the order of the template's areas. */
    val items: List<FeedItem>
        get() = group.items

    /** Ad impressions counted on this page. */
    private val impressionCounter = AtomicInteger()

    private val itemViews = ArrayList<View>()

    /** Placeholders shown in place of hidden (flagged) items, by item. */
    private val flaggedViews = HashMap<FeedItem, View>()

    private val viewFlags = SectionViewAdapter.ItemViewFlags()

    /** A LOADING or NO_CONTENT page's view in place of items: loading, no network, or the section's empty state. */
    private val noContentView = if (group.pageType == Group.PageType.LOADING || group.pageType == Group.PageType.NO_CONTENT) {
        (LayoutInflater.from(context).inflate(R.layout.no_content_view, this, false) as NoContentView).also {
            it.section = section
            it.setLoading(section.isFetching)
            addView(it)
        }
    } else null

    /** Whether the header's menu offers to report (block, mute) the section's author: on another user's profile. */
    val isReportUserVisible: Boolean
        get() = section.isUserSection && !section.isOwnedBy(FlipboardManager.instance.currentUser)

    init {
        headerView?.let { header ->
            val toolbar = LayoutInflater.from(context).inflate(R.layout.section_header_toolbar, header, false) as FLToolbar
            toolbar.setTitle(section.title)
            sectionTitleBus.observe().filter { it.remoteid == section.remoteId }.bindTo(this).observeOnMainThread().subscribe { toolbar.setTitle(it.title) }
            toolbar.inflateMenu(R.menu.section_screen)
            toolbar.addMenuItemListener(menuClickListener)
            showMenuItems(toolbar)
            // the user's magazines may load after the page is built: decide again when they are known
            FlipboardManager.instance.currentUser.stateEvents.eventsOf(UserSession.UserEventType.MAGAZINES_CHANGED).bindTo(this)
                    .observeOnMainThread().subscribe { showMenuItems(toolbar) }
            // and when the magazine's owner and contributors are known (its metadata may come after the first page)
            Section.eventBus.events().filter { it is Section.SectionEvent.SectionSavedEvent && it.section == section }.bindTo(this)
                    .observeOnMainThread().subscribe { showMenuItems(toolbar) }
            if (section.isCommunityGroup) toolbar.showSectionView(section, navFrom)
            offerInvite(context as FlipboardActivity)
            toolbar.setOnClickListener(switcherClickListener)
            header.setToolbar(toolbar)
            // the header's line below a profile or topic header (the header is built here, not inflated)
            header.addView(View(context).apply { id = R.id.bottom_line; setBackgroundResource(R.color.separator) }, MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, 1))
            header.onFinishInflate()
            if (section.isProfile) header.addProfileHeader(section) else if (section.isTopic) header.addTopicHeader(section)
            addView(header)
            updateFollowButton(this, toolbar, section)
        }
        val inflater = LayoutInflater.from(context)
        for (item in group.items) {
            // a full-page ad's page shows the ad (its image and hot spots) in place of its blank item
            val ad = group.ad?.takeIf { group.pageType == Group.PageType.AD }
            val itemView = if (ad != null) (inflater.inflate(R.layout.item_ad, this, false) as AdItemView).apply {
                setPlacement(section, ad)
                setItem(section, item)
            } else SectionViewAdapter.createItemView(inflater, this, section, null, item, false, viewFlags,
                    group.items.size == 1, false, itemClickListener, group.items.size > 2, usageTracker).view
            itemViews.add(itemView)
            addView(itemView)
        }
        // the items the user hides, and those of the sources the user mutes, give way to their placeholders
        val user = FlipboardManager.instance.currentUser
        user.hiddenItemEvents.events().bindTo(this).observeOnMainThread().subscribe(SectionMessageConsumer(this, user))
        group.items.filter { user.isItemHidden(it) }.forEach { replaceWithFlaggedItem(it, R.string.story_hidden_label_title) } // also on a page made after
    }

    /** The page is (not) the one the user sees now: its photo, video and ad items are told so. */
    override fun check(active: Boolean): Boolean {
        for (itemView in itemViews) {
            if (itemView is Checker) itemView.check(active) else if (itemView is CarouselPage) itemView.setCarouselPageActive(active)
        }
        return active
    }

    /** Shows the header menu's items where they apply: editing to the owner, leaving to a contributor. */
    private fun showMenuItems(toolbar: FLToolbar) {
        val user = FlipboardManager.instance.currentUser
        toolbar.setMenuItemVisible(R.id.section_edit_magazine, section.isMagazineFeed && section.canManage(user))
        toolbar.setMenuItemVisible(R.id.menu_flip_compose, section.isCommunityGroup || section.isComposableBy(user))
        toolbar.setMenuItemVisible(R.id.section_remove_self_as_contributor, section.isMagazineFeed && !section.isOwnedBy(user) && user.isContributorSection(section))
        for (id in listOf(R.id.section_block_user_toggle, R.id.section_report_user, R.id.section_mute_user)) {
            toolbar.setMenuItemVisible(id, isReportUserVisible)
        }
    }

    /** Offers the user's pending invite to contribute to the magazine, once, while the screen is shown. */
    private fun offerInvite(activity: FlipboardActivity) {
        val invite = section.meta.invite ?: return
        if (activity.isResumed) {
            section.meta.invite = null
            ContributorInvites.acceptInvite(activity, section, invite)
        }
    }

    /**
     * The items were laid out and are shown: tracks them as viewed.
     */
    fun notifyLayoutItems(items: List<FeedItem>) {
        for (item in items) {
            usageTracker.trackItemView(section, item, navFrom)
        }
    }

    /**
     * Shows a placeholder with the text [flagType] (a string resource) in place of [item].
     */
    fun replaceWithFlaggedItem(item: FeedItem, flagType: Int) {
        val index = group.items.indexOf(item)
        if (index < 0 || flaggedViews.containsKey(item)) {
            return
        }
        val itemView = itemViews[index]
        val flaggedView = TextView(context)
        flaggedView.gravity = Gravity.CENTER
        flaggedView.setText(flagType)
        itemView.visibility = View.GONE
        flaggedViews[item] = flaggedView
        addView(flaggedView)
        requestLayout()
    }

    /**
     * Shows again the items of [sourceDomain] that were replaced by a placeholder.
     */
    fun unhideItemsFromSource(sourceDomain: String) {
        val unhidden = flaggedViews.keys.filter { it.sourceDomain == sourceDomain }
        for (item in unhidden) {
            removeView(flaggedViews.remove(item))
            itemViews[group.items.indexOf(item)].visibility = View.VISIBLE
        }
        if (unhidden.isNotEmpty()) {
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var top = 0
        headerView?.let {
            it.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
            top = it.measuredHeight
        }
        // the templates take whether the page is portrait (as SectionLayout and Group do), not landscape
        val portrait = width <= height
        val areas = group.template.getAreas(portrait)
        group.items.forEachIndexed { index, item ->
            val area = areas.getOrNull(index) ?: return@forEachIndexed
            val areaWidth = (area.getWidth(portrait) * width).toInt()
            val areaHeight = (area.getHeight(portrait) * (height - top)).toInt()
            val spec = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
            itemViews[index].measure(spec(areaWidth), spec(areaHeight))
            flaggedViews[item]?.measure(spec(areaWidth), spec(areaHeight))
        }
        noContentView?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - top, MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        var top = 0
        headerView?.let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            top = it.measuredHeight
        }
        // the templates take whether the page is portrait (as SectionLayout and Group do), not landscape
        val portrait = width <= height
        val areas = group.template.getAreas(portrait)
        group.items.forEachIndexed { index, item ->
            val area = areas.getOrNull(index) ?: return@forEachIndexed
            val left = (area.getX(portrait) * width).toInt()
            val areaTop = top + (area.getY(portrait) * (height - top)).toInt()
            val view = flaggedViews[item] ?: itemViews[index]
            view.layout(left, areaTop, left + view.measuredWidth, areaTop + view.measuredHeight)
        }
        noContentView?.layout(0, top, width, height)
    }

    companion object {
        /** The counter of the ad impressions logged on [page]. */
        @JvmStatic
        fun getImpressionCounter(page: SectionPage): AtomicInteger = page.impressionCounter

        /**
         * Shows the follow button of [toolbar] for [section], for sections the user can follow.
         */
        @JvmStatic
        fun updateFollowButton(page: SectionPage, toolbar: FLToolbar?, section: Section) {
            if (toolbar == null) {
                return
            }
            if (section.isSpecialSection()) {
                toolbar.setFollowButtonVisibility(View.GONE)
            } else {
                toolbar.setFollowSection(section, page.navFrom)
                toolbar.setFollowButtonVisibility(View.VISIBLE)
            }
        }
    }
}
