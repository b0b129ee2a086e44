package flipboard.gui

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * A horizontally paged carousel of tiles under an optional header (the storyboard's title, and a "Sponsored"
 * label for ads). The tiles come from a [ViewAdapter] for the items set with [setItems]; tiles that implement
 * [Tile] are told their size and how far they are from the centre while the user swipes.
 */
class CarouselView : LinearLayout {
    /** Makes the tile views of the carousel's items. */
    interface ViewAdapter<T> {
        /** The tile for [item] at [position]; [convertView] is an earlier tile of the same view type to reuse, or null. */
        fun getTileView(item: T, position: Int, convertView: View?, parent: ViewGroup): View

        /** The view type of the tile for [item], for reusing tiles. */
        fun getItemViewType(item: T, position: Int): Int
    }

    /** A tile that follows its page's size and its distance from the centre. */
    interface Tile {
        fun setSize(width: Int, height: Int)

        /** [offset] runs from -1 (a page to the left) over 0 (centred) to 1 (a page to the right). */
        fun applyPageOffset(offset: Float)
    }

    private val headerView = TextView(context)
    private val flintLabel = TextView(context)
    private val pager = ViewPager(context)
    private var viewAdapter: ViewAdapter<Any?>? = null
    private var items: List<Any?> = emptyList()
    private val pageViews = SparseArray<View>()
    private val recycledViews = SparseArray<MutableList<View>>()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var syncedPager: ViewPager? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
        headerView.visibility = View.GONE
        flintLabel.visibility = View.GONE
        flintLabel.setText(R.string.sponsored_title)
        addView(flintLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        pager.adapter = TileAdapter()
        pager.addOnPageChangeListener(PageListener())
        pager.setPageTransformer(false, TileOffsetTransformer)
    }

    /** The height of the header above the tiles. */
    val headerHeight: Int
        get() = pager.top

    /** The number of tile views that exist now (the current page and its neighbours). */
    val viewCount: Int
        get() = pageViews.size()

    /** The tile view of page [position], if it exists now. */
    fun getPageView(position: Int): View? = pageViews.get(position)

    @Suppress("UNCHECKED_CAST")
    fun setViewAdapter(adapter: ViewAdapter<*>) {
        viewAdapter = adapter as ViewAdapter<Any?>
        pager.adapter?.notifyDataSetChanged()
        refreshViews()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setItems(items: List<*>) {
        this.items = items.toList()
        pager.adapter?.notifyDataSetChanged()
    }

    /** Binds the existing tiles to their items again (after the items' state changed). */
    fun refreshViews() {
        val adapter = viewAdapter ?: return
        for (i in 0 until pageViews.size()) {
            val position = pageViews.keyAt(i)
            if (position < items.size) {
                adapter.getTileView(items[position], position, pageViews.valueAt(i), pager)
            }
        }
    }

    /** Makes [other] scroll along with the carousel (a background pager behind the tiles). */
    fun syncWithPager(other: ViewPager) {
        syncedPager = other
    }

    /** Shows the title of the storyboard [item] (or of its [section]) above the tiles. */
    fun setSectionAndItem(section: Section, item: FeedItem) {
        val title = item.title ?: section.title
        headerView.text = title
        headerView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Nudges the carousel left and back, to show that more tiles follow. */
    fun showArrowHint() {
        val distance = resources.getDimensionPixelSize(R.dimen.item_space) * 4f
        pager.animate().translationX(-distance).setDuration(HINT_DURATION_MS).withEndAction {
            pager.animate().translationX(0f).setDuration(HINT_DURATION_MS).start()
        }.start()
    }

    /** Marks the carousel as sponsored. */
    fun showFlintHint() {
        flintLabel.visibility = View.VISIBLE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { for (i in 0 until pageViews.size()) (pageViews.valueAt(i) as? Tile)?.setSize(pager.width, pager.height) }
    }

    private inner class TileAdapter : PagerAdapter() {
        override fun getCount(): Int = if (viewAdapter == null) 0 else items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val adapter = viewAdapter!!
            val item = items[position]
            val type = adapter.getItemViewType(item, position)
            val convertView = recycledViews.get(type)?.let { if (it.isEmpty()) null else it.removeAt(it.size - 1) }
            val view = adapter.getTileView(item, position, convertView, container)
            view.setTag(R.id.carousel_view, type)
            (view as? Tile)?.setSize(pager.width, pager.height)
            container.addView(view)
            pageViews.put(position, view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
            if (pageViews.get(position) === view) {
                pageViews.remove(position)
            }
            val type = view.getTag(R.id.carousel_view) as? Int ?: return
            val list = recycledViews.get(type) ?: mutableListOf<View>().also { recycledViews.put(type, it) }
            list.add(view)
        }
    }

    private inner class PageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            when (val synced = syncedPager) {
                is SyncedViewPager -> synced.followScroll(position, positionOffset)
                null -> Unit
                else -> if (synced.currentItem != position) synced.setCurrentItem(position, false)
            }
            pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            pageChangeListener?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            pageChangeListener?.onPageScrollStateChanged(state)
        }
    }

    private object TileOffsetTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            (page as? Tile)?.applyPageOffset(position.coerceIn(-1f, 1f))
        }
    }

    private companion object {
        const val HINT_DURATION_MS = 300L
    }
}
