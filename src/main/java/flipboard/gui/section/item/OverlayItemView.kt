/*
 * Builds a page from an item's overlay customizations. setItem rebuilds the children: it adds a
 * full-size background image only for single-page items and one text or image view per overlay,
 * and records each overlay with its view in overlayViews. onMeasure and onLayout then size and
 * place those views themselves, inside an area set by setLayoutBounds and shrunk by each overlay's
 * fractional insets, instead of using FrameLayout's own layout. setCarouselPageActive animates
 * only the recorded overlay views.
 */
package flipboard.gui.section.item

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import flipboard.gui.FLMediaView
import flipboard.model.FeedItem
import flipboard.model.OverlayCustomizations
import flipboard.service.Section
import flipboard.util.ActivityNavigator
import flipboard.util.ImageManager

/**
 * One page of a storyboard item that carries overlays (texts and images placed over the item's image by the item's
 * render hints). A multi-page item shows one such view per page; [index] is the page.
 */
class OverlayItemView(context: Context) : FrameLayout(context), SectionItem {

    /** The page of the item this view shows. */
    var index = 0

    private var feedItem: FeedItem? = null
    private var boundsTop = 0
    /**
     * A negative height means no bounds were set, so the overlay area runs from boundsTop to the
     * bottom of the view.
     */
    private var boundsHeight = -1
    private val backgroundView = FLMediaView(context)
    private val overlayViews = mutableListOf<Pair<OverlayCustomizations, View>>()

    /**
     * Limits the overlays to the part of the page below the carousel header.
     */
    fun setLayoutBounds(top: Int, height: Int) {
        boundsTop = top
        boundsHeight = height
        // Both values feed onMeasure and onLayout, so a new measure and layout pass is needed.
        requestLayout()
    }

    override fun setItem(section: Section?, item: FeedItem?) {
        feedItem = item
        // This also detaches the background view, which is re-added below only for single-page
        // items; that is why onMeasure and onLayout check its parent.
        removeAllViews()
        overlayViews.clear()
        if (item == null) {
            return
        }
        // a multi-page item's image pans behind its pages; a single image item shows its own image
        if (!item.isMultiPage) {
            addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            ImageManager.createRequestBuilder(context).load(item.availableImage).into(backgroundView)
        }
        // index is read only here, so it must be set before setItem, and changing it later does
        // not refilter. A single-page item keeps every overlay.
        item.overlayCustomizations
                ?.filter { !item.isMultiPage || it.targetMultipageIndex == index }
                ?.forEach { overlay ->
                    val view = createOverlayView(overlay)
                    // Copied to a local val so the click lambda captures a non-null String.
                    val clickOutURL = overlay.clickOutURL
                    if (clickOutURL != null) {
                        view.setOnClickListener { ActivityNavigator.openUrlScreen(context, null, clickOutURL, "storyboard") }
                    }
                    addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                    // Only views recorded here are measured, laid out and faded; the background is
                    // handled separately.
                    overlayViews.add(overlay to view)
                }
    }

    private fun createOverlayView(overlay: OverlayCustomizations): View {
        val image = overlay.image
        return if (image != null) {
            FLMediaView(context).also { ImageManager.createRequestBuilder(context).load(image).into(it) }
        } else {
            TextView(context).apply {
                text = overlay.text
                // A fontSize or lineHeightMultiple of zero or less keeps the TextView default.
                if (overlay.fontSize > 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, overlay.fontSize.toFloat())
                }
                if (overlay.lineHeightMultiple > 0) {
                    setLineSpacing(0f, overlay.lineHeightMultiple.toFloat())
                }
                // Only the exact string bold changes the weight; any other value keeps the current
                // typeface.
                if (overlay.fontWeight == "bold") {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
        }
    }

    /** Fades the overlays in while the page is the carousel's current one. */
    fun setCarouselPageActive(active: Boolean) {
        for ((_, view) in overlayViews) {
            // Cancelling first stops an earlier fade from running on after alpha is reset; an
            // inactive page snaps straight to fully opaque.
            view.animate().cancel()
            if (active) {
                view.alpha = 0f
                view.animate().alpha(1f).start()
            } else {
                view.alpha = 1f
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        if (backgroundView.parent === this) {
            backgroundView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        // Example: height 1000, boundsTop 200 and boundsHeight -1 give areaHeight 800; after
        // setLayoutBounds(200, 600) it is 600.
        val areaHeight = if (boundsHeight >= 0) boundsHeight else height - boundsTop
        for ((overlay, view) in overlayViews) {
            // Insets are fractions of the width or area height: width 1000 with left 0.1 and right
            // 0.2 gives maxWidth 700. Insets that sum past 1 clamp to 0.
            val maxWidth = (width * (1f - overlay.leftInset - overlay.rightInset)).toInt().coerceAtLeast(0)
            val maxHeight = (areaHeight * (1f - overlay.topInset - overlay.bottomInset)).toInt().coerceAtLeast(0)
            // imageMaxWidth 0.5 on width 1000 gives 500, capped at maxWidth 700. A value of zero
            // or less uses the whole inset area. Only image overlays use these caps.
            val imageWidth = if (overlay.imageMaxWidth > 0) (width * overlay.imageMaxWidth).toInt().coerceAtMost(maxWidth) else maxWidth
            val imageHeight = if (overlay.imageMaxHeight > 0) (areaHeight * overlay.imageMaxHeight).toInt().coerceAtMost(maxHeight) else maxHeight
            if (overlay.image != null) {
                view.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.AT_MOST))
            } else {
                view.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        if (backgroundView.parent === this) {
            backgroundView.layout(0, 0, width, height)
        }
        val areaHeight = if (boundsHeight >= 0) boundsHeight else height - boundsTop
        for ((overlay, view) in overlayViews) {
            val areaLeft = (width * overlay.leftInset).toInt()
            val areaRight = width - (width * overlay.rightInset).toInt()
            // Vertical positions are offset by boundsTop so the overlays sit below that edge.
            val areaTop = boundsTop + (areaHeight * overlay.topInset).toInt()
            val areaBottom = boundsTop + areaHeight - (areaHeight * overlay.bottomInset).toInt()
            // Example: with areaLeft 100, areaRight 800 and a measured width of 300, right gives x
            // 500, center gives 300, and any other value gives 100.
            val x = when (overlay.horizontalAlignment) {
                "right" -> areaRight - view.measuredWidth
                "center" -> (areaLeft + areaRight - view.measuredWidth) / 2
                else -> areaLeft
            }
            val y = when (overlay.verticalAlignment) {
                "bottom" -> areaBottom - view.measuredHeight
                "center" -> (areaTop + areaBottom - view.measuredHeight) / 2
                else -> areaTop
            }
            view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
        }
    }

    override fun getItem(): FeedItem? = feedItem

    override fun setActionClickListener(index: Int, listener: View.OnClickListener?) {
        // an overlay page has no action bar
    }

    override fun setTopOffset(topOffset: Int): Boolean = false

    override fun hasActionBar(): Boolean = false

    override fun getView(): View = this
}
