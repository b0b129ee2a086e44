/*
 * Vertical cover showing a header, a tinted "see all" label, and a horizontal RecyclerView of
 * curated magazines from EditorialCarouselManager. The carousel is shown only if the user has
 * favorite sections. Each tile holder looks up its magazine's section on the current user and
 * binds image and title, plus description for the regular tile. It subscribes to the section's
 * item events to re-bind on updates, and asks FeedUpdater to refresh stale or empty sections.
 * onLayout caches the carousel's bounds, which onInterceptTouchEvent uses to stop ancestors
 * stealing horizontal swipes that begin on it.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.experiments.carousel.CuratedMagazine
import app.experiments.carousel.EditorialCarouselManager
import app.resources.R
import app.util.ColorUtils
import app.util.observeOnMainThread
import flipboard.io.FavoritesManager
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager
import flipboard.util.bindTo
import kotlin.math.abs

class EditorialCarouselCover(context: Context) : LinearLayout(context) {
    private val carousel: RecyclerView
    /**
     * Half the system slop, so a horizontal drag is claimed sooner: a 16 px slop becomes 8 px.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop / 2
    /**
     * Filled in onLayout in this view's coordinates, the same space as ev.x/ev.y; before the first
     * layout it is empty, so no down event matches.
     */
    private val hitRect = Rect()
    val contentContainer by bindView<ViewGroup>(R.id.editorial_carousel_cover_content_container)
    /**
     * X of the last down event if it landed on the carousel, otherwise null, which disables the
     * move check.
     */
    private var lastTouchX: Int? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.editorial_carousel_cover, this)

        // Forced left-to-right regardless of locale, so swipe direction and scroll checks don't
        // flip.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        orientation = LinearLayout.VERTICAL

        this.findViewById<View>(R.id.editorial_carousel_cover_header)
                .setOnClickListener(EditorialCarouselClickListener(context))

        // Index 2 of compoundDrawables is the right-hand drawable; if none is set, nothing is
        // tinted.
        findViewById<TextView>(R.id.editorial_carousel_cover_see_all)
                .compoundDrawables[2]?.setColorFilter(ColorUtils.getColorFilter(context, R.color.gray_medium))

        carousel = findViewById<RecyclerView>(R.id.editorial_carousel_cover_carousel).apply {
            // Evaluated once at construction; later changes to favorites don't update this view.
            visibility = if (FavoritesManager.getFavoriteSections().isNotEmpty()) View.VISIBLE else View.GONE
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            adapter = EditorialCarouselAdapter(EditorialCarouselManager.instance.getCuratedMagazinesForNow())
            // Large tiles get extra horizontal padding from the spacing_8 dimension on both sides.
            if (EditorialCarouselManager.instance.usesLargeTiles()) {
                val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_8)
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
            }
        }
    }

    /**
     * Always returns the superclass result, so this view never takes the gesture itself; it only
     * tells ancestors not to.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        when (ev.actionMasked) {
            // Record the last down event, and whether it was inside the recyclerview.
            MotionEvent.ACTION_DOWN -> lastTouchX = if (hitRect.contains(x, y)) x else null
            MotionEvent.ACTION_MOVE -> {
                // if we started inside the recyclerview, and we scrolled at least "touchslop" distance,
                // then just in case we are on a horizontal swipe, disallow parents from intercepting the event.
                lastTouchX?.let {
                    val deltaX = x - it
                    // deltaX is measured from the down point, not the previous move. Finger 100 to
                    // 112 gives deltaX 12 > 8 slop, then canScrollHorizontally(-12) asks whether
                    // the list can scroll toward its start.
                    if (abs(deltaX) > touchSlop && carousel.canScrollHorizontally(-deltaX)) {
                        // Holds for the rest of the gesture; the flag is cleared on the next
                        // ACTION_DOWN.
                        requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Refreshed on every layout so the hit test tracks the carousel's current position and
        // size.
        carousel.getHitRect(hitRect)
    }

    /**
     * The magazine list is fixed at construction; there is a single view type.
     */
    private class EditorialCarouselAdapter(private val items: List<CuratedMagazine>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds only because onCreateViewHolder reads the same usesLargeTiles() flag;
            // if that value changed between create and bind, this would throw ClassCastException.
            if (EditorialCarouselManager.instance.usesLargeTiles()) {
                (holder as EditorialSimpleTileViewHolder).bind(items[position])
            } else {
                (holder as EditorialTileViewHolder).bind(items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (EditorialCarouselManager.instance.usesLargeTiles()) {
                EditorialSimpleTileViewHolder(parent)
            } else {
                EditorialTileViewHolder(parent)
            }
        }
    }

    class EditorialSimpleTileViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.editorial_carousel_tile_simple, parent, false)) {

        private val image: FLMediaView = itemView.findViewById(R.id.editorial_carousel_tile_image)
        private val title: TextView = itemView.findViewById(R.id.editorial_carousel_tile_title)
        /**
         * Set by bind; getSection or refresh before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var section: Section

        init {
            // The listener keeps the holder, not a section, so after recycling it acts on whatever
            // section was bound last.
            itemView.setOnClickListener(EditorialSimpleTileClickListener(this))
        }

        private fun bindContent() {
            val context = itemView.context
            ImageManager.createRequestBuilder(context).load(section.imageUrl).into(image)
            title.text = section.title
        }

        fun bind(editorialDynamicFeed: CuratedMagazine) {
            // Recycled holders are re-pointed at the new magazine's section before anything is
            // drawn.
            section = FlipboardManager.instance.currentUser.findSectionById(editorialDynamicFeed.sectionId)
            image.reset()
            bindContent()

            // Update the view whenever the section updates
            section.itemEventBus
                    .events()
                    .observeOnMainThread()
                    .filter(SectionItemFilter)
                    .doOnNext(SectionUpdateConsumer(this))
                    .bindTo(itemView)
                    .subscribe()

            // Fetch the section if needed
            val now = System.currentTimeMillis()
            // Refetches when the last update is over 10 minutes old or the section is empty:
            // updated 12 minutes ago gives 720000 > 600000, so it fetches.
            if (now - section.lastUpdateTime2 > 10 * DateUtils.MINUTE_IN_MILLIS || section.isEmpty) {
                FeedUpdater.updateSection(section, true)
            }
        }

        companion object {
            /**
             * Static accessors let separate listener classes reach the private section and re-run
             * the bind.
             */
            @JvmStatic fun getSection(holder: EditorialSimpleTileViewHolder): Section {
                return holder.section
            }

            @JvmStatic fun refresh(holder: EditorialSimpleTileViewHolder) {
                holder.bindContent()
            }
        }
    }

    /**
     * Same flow as the simple tile, plus a description from the section's tocSection, a different
     * event filter, and EditorialTileRefresher.
     */
    class EditorialTileViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.editorial_carousel_tile, parent, false)) {

        private val image: FLMediaView = itemView.findViewById(R.id.editorial_carousel_tile_image)
        private val title: TextView = itemView.findViewById(R.id.editorial_carousel_tile_title)
        private val description: TextView = itemView.findViewById(R.id.editorial_carousel_tile_description)
        private lateinit var section: Section

        init {
            itemView.setOnClickListener(EditorialTileClickListener(this))
        }

        private fun bindContent() {
            val context = itemView.context
            ImageManager.createRequestBuilder(context).load(section.imageUrl).into(image)
            title.text = section.title
            description.text = section.tocSection.description
        }

        fun bind(editorialDynamicFeed: CuratedMagazine) {
            section = FlipboardManager.instance.currentUser.findSectionById(editorialDynamicFeed.sectionId)
            image.reset()
            bindContent()

            // Update the view whenever the section updates
            section.itemEventBus
                    .events()
                    .observeOnMainThread()
                    .filter(SectionTypeFilter.instance)
                    .doOnNext(EditorialTileRefresher(this))
                    .bindTo(itemView)
                    .subscribe()

            // Fetch the section if needed
            val now = System.currentTimeMillis()
            // Same rule as the simple tile: older than 10 minutes or empty triggers a fetch.
            if (now - section.lastUpdateTime2 > 10 * DateUtils.MINUTE_IN_MILLIS || section.isEmpty) {
                FeedUpdater.updateSection(section, true)
            }
        }

        companion object {
            @JvmStatic fun getSection(holder: EditorialTileViewHolder): Section {
                return holder.section
            }

            @JvmStatic fun refresh(holder: EditorialTileViewHolder) {
                holder.bindContent()
            }
        }
    }
}
