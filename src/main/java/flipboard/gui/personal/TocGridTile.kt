/*
 * A square grid tile that shows one of three things for a section: its title and cover image, a
 * colored sign-in prompt when the section's service needs a login the user lacks, or a headline
 * when the cover item has no image. Setting section redraws the tile through applySection. Once
 * the tile is attached, it listens to the section's fetch events, so its spinner and content
 * follow each fetch. While the pointer hovers over the tile, it collects up to three non-blank
 * item headlines and shows them in an overlay inflated on first use. The overlay fades out when
 * hover ends and is hidden on detach.
 */
package flipboard.gui.personal

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.R
import app.rx.ImageSubscriber
import app.rx.ObservableMapper
import app.rx.ObservableSubscriberNoop
import app.util.ColorUtils
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.observeOnMainThread
import flipboard.gui.FLMediaView
import flipboard.gui.FLStaticTextView
import flipboard.gui.bindView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager
import flipboard.util.SectionTextFormatter
import flipboard.util.bindTo

class TocGridTile : FrameLayout {

    private val titleTextView: TextView by bindView(R.id.toc_grid_tile_title)
    val imageView: FLMediaView by bindView(R.id.toc_grid_tile_image)
    /**
     * Its visibility also acts as a state flag: while it is visible, hover titles are skipped here
     * and hidden in HoverColorUpdater.
     */
    internal val subtitleTextView: FLStaticTextView by bindView(R.id.toc_grid_tile_subtitle)
    internal val gradientOverlayView: View by bindView(R.id.toc_grid_tile_gradient_overlay)
    /**
     * Shown while the section is fetching; it is toggled by the section setter and by
     * SectionUpdateObserver.
     */
    internal val spinnerView: ProgressBar by bindView(R.id.toc_grid_tile_spinner)
    private val hoverViewsStub: ViewStub by bindView(R.id.toc_grid_tile_hover_views_stub)

    /**
     * Null until the first hover, when it is inflated from hoverViewsStub and then kept for later
     * hovers.
     */
    private var hoverViews: HoverViews? = null

    /** A drawable resource to display before the tile's cover image loads.  */
    var placeholderResId = 0

    /**
     * A non-null section redraws the tile at once and syncs the spinner with isFetching. Setting
     * null only clears the field and leaves the old content visible. This class subscribes to
     * fetch events only in onAttachedToWindow, so a section set after attach gets no subscription
     * from here.
     */
    var section: Section? = null
        set(section) {
            field = section
            if (section != null) {
                applySection(section)
                spinnerView.setVisibility(if (section.isFetching)
                    View.VISIBLE
                else
                    View.GONE)
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Events are observed on the main thread because SectionUpdateObserver changes views.
        section?.let { section ->
            section.itemEventBus.events()
                    .observeOnMainThread()
                    .doOnNext(SectionUpdateObserver(section, this))
                    .bindTo(this)
                    .subscribe(ImageSubscriber())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resets the overlay to gone with zero alpha, so it starts hidden if the tile is attached
        // again.
        hoverViews?.hide()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val context = context

        // This gradient darkens the tile behind the sign-in subtitle; applySection makes it
        // visible only in that case.
        gradientOverlayView.background = SectionCoverHelper.getGradientDrawable(context.getColorCompat(R.color.gradient_base), 8, 0x30)

        // The spinner's indeterminate drawable is tinted white only from API 21 on; older versions
        // keep the default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinnerView.indeterminateDrawable.colorFilter = ColorUtils.createColorFilter(Color.WHITE)
        }
    }

    override fun onHoverChanged(hovered: Boolean) {
        super.onHoverChanged(hovered)
        if (hovered) {
            // With no section there are no items to list.
            val section = section ?: return
            // Skip the hover titles while the subtitle is showing.
            if (subtitleTextView.visibility == View.VISIBLE) {
                return
            }
            // A ViewStub can be inflated only once, so the inflated overlay is kept in the field
            // for every later hover.
            var hoverViews = hoverViews
            if (hoverViews == null) {
                hoverViews = HoverViews(hoverViewsStub.inflate())
                this.hoverViews = hoverViews
            }
            // Maps each item to its headline, drops blank ones and takes at most one per title
            // view, that is, three. The list then goes to HoverColorUpdater. Because the result
            // arrives later, that updater rechecks the hover state before showing anything.
            section.observeItems()
                    .compose(ObservableMapper<FeedItem>())
                    .map(FeedItemSummaryMapper)
                    .filter(NonBlankPredicate)
                    .take(hoverViews.titleViews.size.toLong())
                    .toList()
                    .doOnSuccess(HoverColorUpdater(this, hoverViews, section))
                    .subscribe(ObservableSubscriberNoop<List<String>>())

        } else {
            // Only the alpha goes to zero and the overlay stays visible; showTitles fades it back
            // in.
            hoverViews?.fadeOut()
        }
    }

    /**
     * Setting isHovered triggers onHoverChanged when the state changes. Enter and exit are
     * consumed here, and every other hover event gets the default handling.
     */
    override fun onHoverEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_HOVER_ENTER -> isHovered = true

            MotionEvent.ACTION_HOVER_EXIT -> isHovered = false

            else -> return super.onHoverEvent(event)
        }
        return true
    }

    /**
     * Forces a square tile by making the height spec an exact copy of the width; for example,
     * 300px wide gives 300px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY))
    }

    /**
     * Redraws the tile from the section's state, choosing between the sign-in look and the cover
     * look. It is called by the section setter and after each fetch ends or fails.
     */
    internal fun applySection(section: Section) {
        // Clears the previous image so that an earlier section's picture does not stay behind
        // while the new one loads.
        imageView.reset()
        val sectionId = section.remoteId
        val title = section.title
        // Topic-feed titles go through SectionTextFormatter; a null title stays null.
        titleTextView.text = if (section.isTopicFeed) title?.let { SectionTextFormatter.format(it) } else title

        // When the section's service needs a login and the user has no account for it, the tile
        // shows a service-colored sign-in prompt instead of a cover.
        if (FlipboardManager.instance.requiresServiceLogin(sectionId) && !FlipboardManager.instance.currentUser.hasAccount(section.service)) {
            gradientOverlayView.setVisibility(View.VISIBLE)
            val service = FlipboardManager.instance.getConfigService(section.remoteId)

            // Services use a service color for tiles that are not logged in or enabled.
            val serviceColor = if (service.tocServiceTileColor != null) Color.parseColor("#" + service.tocServiceTileColor) else context.getColorCompat(R.color.no_content_tile_background)
            setBackgroundColor(serviceColor)

            val signInText = service.tocSignInText()
            // Falls back to the generic sign-in description when the service supplies no text.
            subtitleTextView.text = if (signInText == null) context.getString(R.string.toc_sign_in_button_description) else signInText
            subtitleTextView.visibility = View.VISIBLE
        } else {
            gradientOverlayView.visibility = View.INVISIBLE
            // Clears any service color left over from an earlier sign-in state.
            background = null

            subtitleTextView.text = null
            subtitleTextView.visibility = View.GONE

            val placeholderDrawable = context.getDrawableCompat(placeholderResId)
            val item = section.coverItem
            // The placeholder stays up until an image loads, and it remains when no image is
            // requested.
            imageView.setDrawable(placeholderDrawable)

            val briefingSectionImageUrl = section.meta2.briefingSectionImageUrl
            // In briefing mode, for a user who does not need an account, the briefing image URL
            // takes priority over the cover item.
            if (FlipboardManager.instance.isInBriefing && !FlipboardManager.instance.currentUser.needsFlipboardAccount() && briefingSectionImageUrl != null) {
                val request = ImageManager.createRequestBuilder(context).load(briefingSectionImageUrl)
                request.placeholder(placeholderDrawable)
                request.intoMediaView(imageView)
                        .bindTo(this)
                        .doOnNext(TileImageShownConsumer(this))
                        .subscribe(ImageSubscriber())

            } else if (item != null) {
                val coverImage = item.availableImage
                if (coverImage != null) {
                    val request = ImageManager.createRequestBuilder(context).load(coverImage)
                    request.placeholder(placeholderDrawable)
                    request.intoMediaView(imageView)
                            .bindTo(this)
                            .doOnNext(AvailableImageShownConsumer(this))
                            .subscribe(ImageSubscriber())
                } else {
                    // When the cover item has no image, its headline is shown as the subtitle; a
                    // visible subtitle also suppresses hover titles.
                    subtitleTextView.text = SectionCoverHelper.getHeadline(item)
                    subtitleTextView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Wraps the inflated hover overlay and its three title views.
     */
    internal class HoverViews(private val hoverView: View) {
        val titleViews: Array<FLStaticTextView> = arrayOf(
                hoverView.findViewById(R.id.toc_grid_tile_hover_title_1),
                hoverView.findViewById(R.id.toc_grid_tile_hover_title_2),
                hoverView.findViewById(R.id.toc_grid_tile_hover_title_3))

        /**
         * Fills the first titles.size views in order and hides the rest; for example, two titles
         * show views 1 and 2 and hide view 3. Any titles beyond three are ignored. The overlay
         * then fades to full alpha over 200 ms.
         */
        fun showTitles(titles: List<String>, color: Int) {
            val n = titles.size
            for ((index, titleView) in titleViews.withIndex()) {
                if (index < n) {
                    titleView.visibility = View.VISIBLE
                    titleView.text = titles[index]
                } else {
                    titleView.visibility = View.GONE
                }
            }
            hoverView.visibility = View.VISIBLE
            hoverView.setBackgroundColor(color)
            hoverView.animate().alpha(1.0f).setDuration(200).withLayer().start()
        }

        /**
         * Hides the overlay instantly and resets its alpha, so the next showTitles fades in from
         * zero.
         */
        fun hide() {
            hoverView.visibility = View.GONE
            hoverView.alpha = 0.0f
        }

        /**
         * Leaves visibility unchanged and animates only alpha to zero over 200 ms.
         */
        fun fadeOut() {
            hoverView.animate().alpha(0.0f).setDuration(200).withLayer().start()
        }
    }
}
