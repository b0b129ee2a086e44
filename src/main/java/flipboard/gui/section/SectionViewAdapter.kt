package flipboard.gui.section

import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.activities.FlipboardActivity
import flipboard.flip.FlipAdapter
import app.R
import flipboard.gui.section.item.ActivityItemView
import flipboard.gui.section.item.AudioView
import flipboard.gui.section.item.NativeAdItemView
import flipboard.gui.section.item.PostItemView
import flipboard.gui.section.item.RateMeItemView
import flipboard.gui.section.item.SectionItem
import flipboard.gui.section.item.SectionLinkItemView
import flipboard.gui.section.item.StoryboardView
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The pages of a section's flip view: one [SectionPage] per [Group] that the paginator built.
 *
 * @param itemClickListener gets the taps on the items (the item is the view's tag)
 * @param menuClickListener gets the taps on the menu of the page headers
 * @param switcherClickListener gets the taps on the section switcher of the page headers
 * @param pageShown runs each time a page is built for display
 * @param sectionPageDestroyed runs with the group of each page that is taken down
 */
class SectionViewAdapter(
        private val activity: FlipboardActivity,
        val section: Section,
        private val itemClickListener: View.OnClickListener,
        private val menuClickListener: Toolbar.OnMenuItemClickListener,
        private val switcherClickListener: View.OnClickListener,
        private val pageShown: () -> Unit,
        private val navFrom: String,
        private val prefetch: Boolean,
        private val showHeader: Boolean,
        private val showLoadMore: Boolean,
        private val usageTracker: SectionUsageTracker,
        private val paginated: Boolean,
        private val sectionPageDestroyed: (Group) -> Unit
) : FlipAdapter() {

    /** The pages, in order; setting them rebuilds the flip view's pages. */
    var groups: List<Group> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
            updateListener?.invoke()
        }

    private var updateListener: (() -> Unit)? = null

    /** Runs each time the pages change. */
    fun setUpdateListener(listener: () -> Unit) {
        updateListener = listener
    }

    fun getSectionPageDestroyed(): (Group) -> Unit = sectionPageDestroyed

    fun getPageCount(): Int = groups.size

    override fun getCount(): Int = groups.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val group = groups[position]
        val page = SectionPage(activity, section, group, navFrom, showHeader && position == 0 && !group.hideHeader,
                itemClickListener, menuClickListener, switcherClickListener, usageTracker)
        container.addView(page)
        pageShown()
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val page = `object` as SectionPage
        container.removeView(page)
        page.post(SectionGroupRunnable(this, page))
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getItemPosition(`object`: Any): Int = groups.indexOfFirst { it === (`object` as SectionPage).group }

    /**
     * How an item view of a page is drawn.
     */
    class ItemViewFlags {
        private var opaqueHeader = false

        /** The item draws an opaque header (video, full bleed image), so the page header goes over it. */
        fun setHasOpaqueHeader(opaque: Boolean) {
            opaqueHeader = opaque
        }

        fun hasOpaqueHeader(): Boolean = opaqueHeader
    }

    /**
     * Builds the view of an item of a page.
     */
    companion object factory {

        /**
         * Creates and binds the view for [item] of [section].
         *
         * @param parentItem the item that holds [item] (a storyboard or album), if any
         * @param isFirstPage whether the item is on the section's first page
         * @param isFullSize whether the item fills its page
         * @param lowResImages whether the item's images may load at a lower resolution
         * @param isCompact whether the item is shown in its compact form (a small page area)
         */
        @JvmStatic
        fun createItemView(
                inflater: LayoutInflater,
                parent: ViewGroup,
                section: Section,
                parentItem: FeedItem?,
                item: FeedItem,
                isFirstPage: Boolean,
                flags: ItemViewFlags,
                isFullSize: Boolean,
                lowResImages: Boolean,
                onClickListener: View.OnClickListener?,
                isCompact: Boolean,
                sectionViewUsageTracker: SectionUsageTracker?
        ): SectionItem {
            val context = inflater.context
            val itemView: SectionItem = when {
                item.isRateMe -> inflater.inflate(R.layout.item_rate_me, parent, false) as RateMeItemView
                item.isNativeAd -> NativeAdItemView(context)
                item.isActivityItem -> ActivityItemView(context)
                item.isSection -> SectionLinkItemView(context)
                item.isStoryBoard && parentItem == null -> StoryboardView(context).also {
                    it.setViewFlags(flags)
                    it.sectionViewUsageTracker = sectionViewUsageTracker
                    it.setClickListeners(onClickListener ?: View.OnClickListener { }, EmptyAction)
                }
                // the play button plays the item (AudioToggleClickListener), whatever the page's size
                item.isAudio -> (inflater.inflate(R.layout.item_audio, parent, false) as AudioView).also { it.setCompactLayout(true, false) }
                else -> PostItemView(context)
            }
            if (item.isVideo) {
                flags.setHasOpaqueHeader(true)
            }
            itemView.setItem(section, item)
            val view = itemView.view
            view.tag = item
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener)
            }
            return itemView
        }
    }
}
