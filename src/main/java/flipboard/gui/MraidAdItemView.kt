package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.mediacontrol.WebAdSession
import flipboard.model.FeedItem
import flipboard.mraid.MraidView
import flipboard.service.AdPlacementManager
import flipboard.service.MetricsTracker

/**
 * A feed ad made of MRAID web content: its [MraidView] shows the ad item's HTML ([FeedItem.script]); the ad's
 * calls to open a link, phone, send a message or play a video go to the app, and the first of them is recorded
 * as the ad's click.
 */
class MraidAdItemView : FrameLayout {
    private val mraidView = MraidView(context)

    /** The ad item shown. */
    lateinit var feedItem: FeedItem
        private set

    /** The viewability session of the web content, once it loaded. */
    var adSession: WebAdSession? = null

    /** Runs once the MRAID content has loaded. */
    var onMraidViewLoaded: (() -> Unit)? = null

    private var adManager: AdPlacementManager? = null
    private var clickRecorded = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addView(mraidView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mraidView.mraidNativeFeatureOpenBrowser = AdClickHandler(this)
        mraidView.mraidNativeFeatureCallTel = DialPhoneAction(this)
        mraidView.mraidNativeFeatureSendSms = SendEmailAction(this)
        mraidView.mraidNativeFeaturePlayVideo = OpenVideoAction(this)
        mraidView.mraidViewLoaded = MraidLoadedAction(this)
        setOnClickListener(ClickForwarder(this))
    }

    /** Shows the ad [item]: loads its MRAID HTML (adding the measurement script unless the ad brings its own). */
    fun setItem(item: FeedItem) {
        feedItem = item
        clickRecorded = false
        val html = item.script ?: return
        mraidView.loadHtml(html, item.flintAd?.opensdk_preembedded == false)
    }

    /** The ad placement manager of the feed that shows this ad. */
    fun setAdManager(adManager: AdPlacementManager) {
        this.adManager = adManager
    }

    /** The web container of the ad. */
    fun getAdView(): MraidView = mraidView

    /** Records the ad's click (once per item). */
    fun recordAction() {
        if (clickRecorded) {
            return
        }
        clickRecorded = true
        feedItem.flintAd?.let { ad -> MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, true) }
    }

    /** A tap on the view outside the web content: opens the ad's click target. */
    fun handleClick() {
        feedItem.flintAd?.click_value?.let { AdClickHandler(this).invoke(it) }
    }

    /** Tears the web content down (the ad leaves the feed). */
    fun refreshMraid() {
        adSession?.endSession()
        adSession = null
        mraidView.destroyWebView()
    }

    companion object {
        @JvmStatic
        fun performClick(view: MraidAdItemView) = view.recordAction()

        @JvmStatic
        fun getContentItem(view: MraidAdItemView): FeedItem = view.feedItem

        @JvmStatic
        fun getMraidViewOf(view: MraidAdItemView): MraidView = view.mraidView

        /** Keeps the viewability session of the view's web content and starts it. */
        @JvmStatic
        fun setImpressionCallback(view: MraidAdItemView, session: WebAdSession?) {
            view.adSession = session
            session?.startSession()
        }
    }
}
