/*
 * Pager adapter for explore tabs built from config folders. setConfigFolders turns folders into
 * parallel lists of tab titles and drawer items, swaps both in and notifies. instantiateItem
 * reuses a pooled tab view or inflates one, and gives it a fresh ContentDrawerAdapter; destroyItem
 * returns the view to the pool. getItemPosition matches pages by list identity, so a new folder
 * set rebuilds every page. Only page 0's adapter is remembered, so its carousel's auto-scroll can
 * be started and stopped from outside.
 */
package flipboard.gui

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.RecycleBin
import app.util.isNotEmptyCollection
import flipboard.activities.FlipboardActivity
import flipboard.model.CarouselCard
import flipboard.model.ConfigFolder
import flipboard.model.ConfigSection
import flipboard.model.ContentDrawerListItem
import flipboard.model.ContentDrawerListItemHeader
import flipboard.model.ContentDrawerListItemHeaderWithGuideSwitcher
import flipboard.model.DualBrick
import flipboard.model.GuideSwitch
import flipboard.model.TripleBrick

class ExploreViewPagerAdapter(private val activity: FlipboardActivity) : PagerAdapter() {
    /**
     * destroyItem fills this pool with detached tab views and instantiateItem takes them back out.
     */
    private val viewPool: RecycleBin<Any> = RecycleBin(1, 3)
    /**
     * Parallel to tabTitles: tabItems[i] is the content shown under tabTitles[i], and every add in
     * setConfigFolders pairs the two.
     */
    private var tabItems: List<List<ContentDrawerListItem>> = emptyList()
    private var tabTitles: List<String> = emptyList()
    /**
     * The adapter of page 0 only; instantiateItem sets it and destroyItem clears it when page 0 is
     * destroyed.
     */
    private var currentAdapter: ContentDrawerAdapter? = null

    /**
     * Folders are read in order into local lists, so the live lists are untouched until the swap
     * at the end. The spotlight carousel only shows if some "new" folder adds the shared spotlight
     * list as a tab, whatever the order of the two folders; without one it is dropped.
     */
    fun setConfigFolders(folders: List<ConfigFolder>) {
        val tabItems = mutableListOf<List<ContentDrawerListItem>>()
        val tabTitles = mutableListOf<String>()
        val spotlightItems = mutableListOf<ContentDrawerListItem>()

        for (folder in folders) {
            when {
                // Sections that have a brick become one CarouselCard inserted at the front of the
                // shared list; if no section has a brick, nothing is added.
                folder.isGroup("exploreSpotlight") -> {
                    folder.sections
                            ?.filter { it.brick != null }
                            ?.let { if (it.isNotEmpty()) it else null }
                            ?.let {
                                val carousel = CarouselCard()
                                carousel.sections = it
                                spotlightItems.add(0, carousel)
                            }
                }

                folder.isGroup("new") -> {
                    tabTitles.add(folder.title)
                    // The shared list is added by reference, so the header and items appended
                    // next, and any spotlight carousel from a later folder, all show in this tab.
                    tabItems.add(spotlightItems)

                    spotlightItems.add(ContentDrawerListItemHeaderWithGuideSwitcher(GuideSwitch()))

                    spotlightItems += buildItems(folder.sections)
                }

                // Folders of this group produce no tab.
                folder.isGroup("simplifiedui") -> {
                }

                // Any other folder with sections becomes its own tab; a folder without sections is
                // skipped.
                folder.sections.isNotEmptyCollection() -> {
                    val titleText = if (folder.title.isNullOrEmpty()) "..." else folder.title
                    tabTitles.add(titleText)
                    tabItems.add(buildItems(folder.sections))
                }

            }
        }

        // Both lists are replaced before notifying, so getCount and getPageTitle always read
        // matching sizes.
        this.tabTitles = tabTitles
        this.tabItems = tabItems
        notifyDataSetChanged()
    }

    /**
     * Stored as the tab view's tag. items records which tab list the view shows, so
     * getItemPosition can find it again.
     */
    private class ExploreTabViewHolder internal constructor(itemView: View) {
        var items: List<ContentDrawerListItem>? = null
        val listView: ListView = itemView.findViewById(ViewIds.explore_tab_list_view)
    }

    /**
     * Both calls act only on page 0's carousel and do nothing when that page is not instantiated
     * or has no carousel view.
     */
    fun stopCurrentTabAutoScroll() = currentAdapter?.carouselView?.stopAutoScroll()

    fun startCurrentTabAutoScroll() = currentAdapter?.carouselView?.startAutoScroll(2000)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        (view.tag as ExploreTabViewHolder).items = null
        viewPool.addToBin(ExploreTabViewHolder::class, obj)
        if (position == 0) {
            currentAdapter = null
        }
    }

    override fun getCount(): Int = tabItems.size
    /**
     * Matching is by identity (===), not by equality. After setConfigFolders builds new lists,
     * every existing page returns POSITION_NONE and is recreated, even if its contents are equal.
     */
    override fun getItemPosition(obj: Any): Int {
        val viewHolder = (obj as View).tag as ExploreTabViewHolder
        val viewHolderItems = viewHolder.items
        for ((index, items) in tabItems.withIndex()) {
            if (items === viewHolderItems) return index
        }
        return POSITION_NONE
    }

    /**
     * A pooled view already carries its holder in the tag; otherwise a view is inflated and
     * tagged. Each call builds a new ContentDrawerAdapter for the list view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewScrap = viewPool.takeFromBin(ExploreTabViewHolder::class, View::class.java)
        val (view: View, viewHolder: ExploreTabViewHolder) = if (viewScrap == null) {
            val inflatedView = LayoutInflater.from(activity).inflate(LayoutResources.fragment_discovery_explore_tab_list_view, container, false)
            val viewHolder = ExploreTabViewHolder(inflatedView)
            inflatedView.tag = viewHolder
            inflatedView to viewHolder
        } else {
            viewScrap to viewScrap.tag as ExploreTabViewHolder
        }

        val adapter = ContentDrawerAdapter(activity, null)
        viewHolder.listView.adapter = adapter
        if (position == 0) {
            currentAdapter = adapter
        }

        // Recording the exact list instance lets getItemPosition match this page later.
        viewHolder.items = tabItems[position]
        adapter.setItems(tabItems[position])
        container.addView(view)
        return view
    }

    override fun getPageTitle(position: Int): String {
        return tabTitles[position].uppercase()
    }

    /**
     * instantiateItem returns the view itself as the page key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Groups sections by subhead, in first-seen order. Output comes in this order: sections with
     * an empty subhead that have a brick, laid out as bricks; then the Sections and Publishers
     * groups; then every other group. Groups other than the first keep only sections with a
     * remoteid, and a group left empty adds nothing, not even its header. Example: subheads "",
     * "Tech", "Sections", null give bricks, then SECTIONS, then TECH, then the null group with no
     * header.
     */
    private fun buildItems(sections: List<ConfigSection>): List<ContentDrawerListItem> {
        val tabItems: MutableList<ContentDrawerListItem> = ArrayList<ContentDrawerListItem>()
        val subheadToItems: MutableMap<String?, MutableList<ConfigSection>?> = LinkedHashMap<String?, MutableList<ConfigSection>?>()

        for (configSection in sections) {
            // The LinkedHashMap keeps insertion order for the later loop, and a null subhead is a
            // valid key of its own.
            var sectionList = subheadToItems.get(configSection.subhead)
            if (sectionList == null) {
                sectionList = mutableListOf<ConfigSection>()
                subheadToItems[configSection.subhead] = sectionList
            }
            sectionList.add(configSection)
        }

        // Add items without a subhead first
        val recommended = subheadToItems.remove("")
        // layoutBricks edits this fresh mutable copy in place, removing merged partners, so its
        // return value is not needed here.
        recommended
                ?.filter { it.brick != null }
                ?.let {
                    val l = it.toMutableList<ContentDrawerListItem>()
                    layoutBricks(l)
                    tabItems.addAll(l)
                }

        // These two names are removed first, so they come before other subheads whatever order the
        // input had.
        val namedSections = arrayOf<String>("Sections", "Publishers")

        for (name in namedSections) {
            val section = subheadToItems.remove(name)
            section
                    ?.filter { it.remoteid != null }
                    ?.let {
                        if (it.isNotEmpty()) {
                            tabItems += ContentDrawerListItemHeader(name.uppercase(), null)
                            tabItems += it
                        }
                    }
        }

        // Add the rest of the items
        for ((subhead, items) in subheadToItems) {
            items
                    ?.filter { it.remoteid != null }
                    ?.let {
                        if (it.isNotEmpty()) {
                            // The empty subhead was already removed, so here only the null subhead
                            // gets no header.
                            if (subhead != null && subhead.isNotEmpty()) {
                                tabItems += ContentDrawerListItemHeader(subhead.uppercase(), null)
                            }

                            tabItems += it
                        }
                    }
        }

        return tabItems
    }

    companion object ExploreBrickLayout {
        // Merges consecutive bricks of the same row size into dual or triple bricks
        private fun <T : ContentDrawerListItem> layoutBricks(items: List<T>): List<T> {
            // Absorbed partners are collected here and removed only after the scan, so indices
            // stay valid while walking.
            val itemsToRemove = ArrayList<T>()
            // The last subhead seen on a config section; it is used to blank repeats.
            var previousHead: String? = null

            var i = 0
            while (i < items.size) {
                val item = items[i]
                val nextItem: T? = if (i + 1 < items.size) items[i + 1] else null
                // 4: config section item
                if (item.itemType == 4) {
                    val configSection = item as ConfigSection
                    val brick = configSection.brick
                    if (brick != null) {
                        // Example: perRow values 2, 2, 2 give one DualBrick holding the first two,
                        // with i skipping the second, and a lone DualBrick for the third, since it
                        // has no next item.
                        if (brick.perRow == 2) {
                            val newBrick = DualBrick()
                            newBrick.setBrick(configSection.brick)
                            if (nextItem != null && nextItem.itemType == 4) {
                                nextItem as ConfigSection
                                val otherBrick = nextItem.brick
                                if (otherBrick != null && otherBrick.perRow == 2) {
                                    newBrick.childBrick = otherBrick
                                    newBrick.childBrick.section = nextItem
                                    itemsToRemove.add(nextItem)
                                    i++
                                }
                            }

                            // The section's brick is replaced by the wrapper even when no partner
                            // was found.
                            configSection.brick = newBrick
                        } else if (brick.perRow == 3) {
                            val newBrick = TripleBrick()
                            newBrick.setBrick(configSection.brick)

                            if (nextItem != null && nextItem.itemType == 4) {
                                nextItem as ConfigSection
                                val otherBrick = nextItem.brick

                                if (otherBrick != null && otherBrick.perRow == 3) {
                                    newBrick.secondColumn = otherBrick
                                    newBrick.secondColumn.section = nextItem
                                    itemsToRemove.add(nextItem)
                                    i++
                                }
                            }

                            // After a second-column merge, i points at that item, so the third
                            // candidate is the one after it. Without a merge, it is the same next
                            // item already rejected, so the third column stays unset. Example: 3,
                            // 3, 3, 3 gives one TripleBrick from the first three and a lone one
                            // for the fourth.
                            val thirdIndex = i + 1
                            val thirdItem: T? = if (thirdIndex < items.size) items[thirdIndex] else null

                            if (thirdItem != null && thirdItem.itemType == 4) {
                                val otherBrick = (thirdItem as ConfigSection).brick

                                if (otherBrick != null && otherBrick.perRow == 3) {
                                    newBrick.thirdColumn = otherBrick
                                    newBrick.thirdColumn.section = thirdItem
                                    itemsToRemove.add(thirdItem)
                                    i = thirdIndex
                                }
                            }

                            configSection.brick = newBrick
                        }
                    }

                    // In a run of config sections with the same subhead, only the first keeps it
                    // and the later ones get null. Absorbed partners are skipped by i and never
                    // checked.
                    if (previousHead != null && previousHead == configSection.subhead) {
                        configSection.subhead = null
                    } else {
                        previousHead = configSection.subhead
                    }
                }

                val children = item.children

                // 3: folder item with children
                if (item.itemType == 3 && children != null) {
                    // Nested folder children are laid out in place with the same rules.
                    layoutBricks(children)
                }
                i++
            }

            (items as MutableList<T>).removeAll(itemsToRemove)

            return items
        }
    }
}
