package flipboard.gui.section.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.bindTo
import java.util.concurrent.atomic.AtomicInteger

/**
 * A section page that shows a native ad (built from the ad's assets) and counts how often the ad is viewed.
 */
class NativeAdItemView : FrameLayout, SectionItem {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /** The ad's view (AdItemView2: a tap logs the click and opens the ad's page); a tap on this page is a tap on it. */
    @JvmField
    val adViewHolder = AdItemView2(context, false)

    /** The ad item shown. */
    lateinit var adHolder: FeedItem

    /** How often the ad was seen while this page was attached. */
    @JvmField
    val impressionCount = AtomicInteger(0)

    init {
        addView(adViewHolder.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener(NativeAdClickListener(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MetricsTracker.adHistory.observe().bindTo(this).subscribe(NativeAdImpressionListener(this))
    }

    override fun setItem(section: Section?, item: FeedItem?) {
        if (item == null) {
            return
        }
        adHolder = item
        adViewHolder.setItem(section, item)
        setTag(item)
    }

    /** Releases the ad's resources once the page is dropped. */
    fun destroy() {
        if (::adHolder.isInitialized) {
            adHolder.dfpUnifiedNativeAd?.destroy()
        }
        removeAllViews()
    }

    override fun getItem(): FeedItem? = if (::adHolder.isInitialized) adHolder else null

    override fun setActionClickListener(index: Int, listener: View.OnClickListener?) {
        // a native ad has no action bar
    }

    override fun setTopOffset(topOffset: Int): Boolean = false

    override fun hasActionBar(): Boolean = false

    override fun getView(): View = this
}
