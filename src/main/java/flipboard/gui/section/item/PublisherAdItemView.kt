/*
 * Hosts a PublisherAdView as a section item, centring it inside its own padding and sizing it from
 * the ad's dp size, or filling the parent when the item is a full-bleed MRAID ad. publisherAdView
 * must be assigned before setItem, which adds it as a child once. check() drives the ActiveTimer
 * and pauses or resumes the ad. The timer then calls onSessionStarted and onSessionEnded to log
 * the impression and the viewed duration.
 */
package flipboard.gui.section.item

import android.content.Context
import android.view.Gravity
import app.resources.R
import app.util.DisplayUtils
import app.base.Checker
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import flipboard.gui.FloaterLayout
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.ActiveTimer

/**
 * Item view backed by a publisher ad view object.
 */
class PublisherAdItemView(context: Context) : FloaterLayout(context), SectionItem, Checker, ActiveTimer.Listener {
    lateinit var publisherAdView: PublisherAdView
    private lateinit var feedItem: FeedItem
    /**
     * Guards setItem so the ad view is added as a child at most once, even if the item is rebound.
     */
    private var adViewAdded = false
    var fromBriefing = false
    var fullBleed = false
    /**
     * Last sizes passed to the ad, so setAdSizes runs only when the measured full-bleed size
     * changes.
     */
    private var widthPx = 0
    private var heightPx = 0

    /**
     * true to use GONE as default visibility instead of VISIBLE
     */
    var flipping = false

    override fun getView(): PublisherAdItemView {
        return this
    }

    override fun getItem(): FeedItem {
        return feedItem
    }

    private val animationHelper = ActiveTimer(this)

    override fun setItem(section: Section?, feedItem: FeedItem?) {
        // After the first successful bind, later calls are ignored, including ones with a
        // different feed item.
        if (adViewAdded) {
            return
        }
        if (feedItem != null) {
            this.feedItem = feedItem
            this.fullBleed = feedItem.isMraidAdxFullBleed

            val spacingTenDp = resources.getDimensionPixelSize(R.dimen.spacing_10)
            // The ad's height in dp becomes the child height, with spacing_10 margins above and
            // below.
            val adHeightPx = DisplayUtils.dpToPx(publisherAdView.adSize.height.toFloat(), context)
            val advParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, adHeightPx)
            advParams.setMargins(advParams.leftMargin, spacingTenDp, advParams.rightMargin, spacingTenDp)
            publisherAdView.layoutParams = advParams
            addView(publisherAdView)
            adViewAdded = true
        }
    }

    /**
     * Logs only when the item carries a flint ad; feedItem must already be set by setItem.
     */
    override fun onSessionStarted() {
        feedItem.flintAd?.also { flintAd ->
            MetricsTracker.logImpression(flintAd.impressionValue, MetricsTracker.AdEventType.IMPRESSION, flintAd.impression_tracking_urls, fromBriefing, flintAd)
        }
    }

    fun destroy() {
        publisherAdView.destroy()
    }

    override fun onAttachedToWindow() {
        if (flipping) {
            visibility = GONE
        }
        super.onAttachedToWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        // right and bottom become inner edges relative to this view, for example right=400,
        // left=0, paddingRight=10 gives 390.
        val right = right - left - paddingRight
        val bottom = bottom - top - paddingBottom
        val contentWidth = right - paddingLeft
        val contentHeight = bottom - paddingTop

        // Layout ad centered in view.
        val contentX = (contentWidth - helper.getChildWidth(publisherAdView)) / 2
        // Example: top=0, bottom=300 and padding 10 on each side give contentHeight 280; a 250 px
        // child gets contentY = 10 + (280 - 250) / 2 = 25.
        val contentY = paddingTop + (contentHeight - helper.getChildHeight(publisherAdView)) / 2
        helper.layoutChild(publisherAdView, contentY, contentX, right, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Full bleed takes the size offered by the parent; otherwise the ad's fixed dp size is
        // converted to px.
        val width = if (fullBleed) MeasureSpec.getSize(widthMeasureSpec) else {
            DisplayUtils.dpToPx(publisherAdView.adSize.width.toFloat(), context)
        }

        val height = if (fullBleed) MeasureSpec.getSize(heightMeasureSpec) else {
            DisplayUtils.dpToPx(publisherAdView.adSize.height.toFloat(), context)
        }

        // For full bleed, a new px size is turned back into dp and set as the ad's only size.
        if (width != widthPx || height != heightPx) {
            widthPx = width
            heightPx = height
            if (fullBleed) {
                publisherAdView.setAdSizes(AdSize(DisplayUtils.pxToDp(widthPx, context), DisplayUtils.pxToDp(heightPx, context)))
            }
        }

        publisherAdView.measure(MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY))
        // With an unspecified height, the view wraps the child plus vertical padding; otherwise it
        // takes the offered height.
        val measuredHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            paddingTop + helper.getChildHeight(publisherAdView) + paddingBottom else
            MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }

    override fun hasActionBar() = fullBleed

    override fun setActionClickListener(actionIndex: Int, listener: OnClickListener) =
            Unit // no-op

    override fun setTopOffset(topOffset: Int) = false

    /**
     * Selecting starts the timer, resumes the ad and forces VISIBLE, undoing the GONE that
     * flipping sets on attach. Deselecting stops the timer and pauses the ad.
     */
    override fun check(selected: Boolean): Boolean {
        animationHelper.setActive(selected)
        if (selected) {
            visibility = VISIBLE
            publisherAdView.resume()
        } else {
            publisherAdView.pause()
        }
        return selected
    }

    /**
     * Reports the session duration only when the item has viewed ad metric values.
     */
    override fun onSessionEnded(durationMs: Long) {
        feedItem.adMetricValues?.viewed?.also { viewed ->
            MetricsTracker.logAdMetricValues(viewed, durationMs, null, null, fromBriefing)
        }
    }
}
