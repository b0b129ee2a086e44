/*
 * Hosts a WebView that shows HTML ads with the MRAID script injected, and exposes a JsBridge
 * object that page JavaScript calls to close, expand, open URLs or play video. Those requests go
 * to host-set callbacks, which default to no-ops. loadHtml puts the view in LOADING; the ready
 * event is posted through MraidInitRunnable once the page has reported loading and the first
 * layout has happened, in either order. check is the visibility hook that pauses or resumes the
 * WebView and reports viewability.
 */
package flipboard.mraid

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import app.resources.R
import app.mediacontrol.OmidManager
import app.base.Checker
import app.util.DisplayUtils

/**
 * WebView implementation of MRAID Container
 */
class MraidView : RelativeLayout, Checker {
    /**
     * Starts as DEFAULT; loadHtml moves it to LOADING, and expand only acts from DEFAULT.
     */
    internal var state = ViewState.DEFAULT
    private var previousState: ViewState? = null
    private var useCustomClose = false
    private var pageLoaded = false
    var supportedFeatures: List<MraidFeature> = emptyList()
    private val jsBridge = JsBridge()

    /** Get the embedded WebView  */
    val webView: WebView

    /**
     * Each handler starts as a no-op, so a bridge request arriving before the host sets one is
     * dropped.
     */
    var mraidNativeFeatureCallTel: (String) -> Unit
        get() = callTelCallback
        set(callback) {
            callTelCallback = callback
        }

    var mraidNativeFeatureOpenBrowser: (String) -> Unit
        get() = openBrowserCallback
        set(callback) {
            openBrowserCallback = callback
        }

    var mraidNativeFeaturePlayVideo: (String) -> Unit
        get() = playVideoCallback
        set(callback) {
            playVideoCallback = callback
        }

    var mraidNativeFeatureSendSms: (String) -> Unit
        get() = sendSmsCallback
        set(callback) {
            sendSmsCallback = callback
        }

    var mraidViewClosed: () -> Unit
        get() = viewClosedCallback
        set(callback) {
            viewClosedCallback = callback
        }

    var mraidViewExpanded: () -> Unit
        get() = viewExpandedCallback
        set(callback) {
            viewExpandedCallback = callback
        }

    var mraidViewLoaded: () -> Unit
        get() = viewLoadedCallback
        set(callback) {
            viewLoadedCallback = callback
        }
    /**
     * Filled once in the constructor with the whole display's pixel size, not this view's bounds.
     */
    private val displayMetrics: DisplayMetrics
    private var screenRect = Rect()
    private var currentRect = Rect()
    /**
     * Starts at 0 by 0, so the first updateViewSize call replaces it with the display size.
     */
    internal var viewSize = MraidSize()

    private val defaultVoidCallback: () -> Unit = { }
    private var viewLoadedCallback = defaultVoidCallback
    private var viewExpandedCallback = defaultVoidCallback
    private var viewClosedCallback = defaultVoidCallback

    private val defaultStringCallback: (String) -> Unit = { }
    private var sendSmsCallback = defaultStringCallback
    private var callTelCallback = defaultStringCallback
    private var openBrowserCallback = defaultStringCallback
    private var playVideoCallback = defaultStringCallback

    /**
     * Holds expanded content; CloseAnimationListener empties and detaches it after the close
     * animation.
     */
    internal val expandContainer = RelativeLayout(context)
    internal val closeButton: ImageView
    internal val visibilityController = MraidBridge(this)

    enum class ViewState(val value: String) {
        DEFAULT("default"),
        LOADING("loading"),
        EXPANDED("expanded"),
        RESIZED("resized"),
        HIDDEN("hidden")
    }

    enum class MraidFeature(val value: String) {
        SMS("sms"),
        TEL("tel"),
        INLINE_VIDEO("inlineVideo"),
        CALENDAR("calendar"),
        STORE_PICTURE("storePicture")
    }

    /**
     * mraid.placementType
     */
    enum class PlacementType(val value: String) {
        INLINE("inline"),
        INTERSTITIAL("interstitial")
    }

    class MraidSize(val width: Int = 0, val height: Int = 0)

    /**
     * The context must be an Activity, because the display metrics come from its window manager;
     * any other context throws ClassCastException.
     */
    constructor(context: Context) : super(context) {
        webView = createWebView()
        addView(webView)
        displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        closeButton = ImageView(context)
        closeButton.setImageResource(R.drawable.mraid_close)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        webView = createWebView()
        addView(webView)
        displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        closeButton = ImageView(context)
        closeButton.setImageResource(R.drawable.mraid_close)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        webView = createWebView()
        addView(webView)
        displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        closeButton = ImageView(context)
        closeButton.setImageResource(R.drawable.mraid_close)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Only while loading, size and on-screen rectangle are refreshed on each layout pass, and
        // the ready event is posted here if the page loaded before the first layout finished.
        if (state == ViewState.LOADING) {
            updateViewSize()
            currentRect = getRectOnScreen(this)
            // isLaidOut only becomes true once the first layout pass has finished
            if (pageLoaded && !isLaidOut) {
                postReadyEvent()
            }
        }
    }

    fun setUserAgentFormatter(formatter: (String) -> String) {
        // The formatter gets the current user agent and its result replaces it, so it can append a
        // suffix.
        webView.settings.userAgentString = formatter(webView.settings.userAgentString)
    }

    private fun updateViewSize() {
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        if (width != viewSize.width || height != viewSize.height) {
            viewSize = MraidSize(width, height)
        }
    }

    private fun createWebView(): WebView {

        val webView = MraidWebView(this, context)
        webView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        webView.isScrollContainer = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.isFocusableInTouchMode = true
        // Page JavaScript reaches jsBridge under this global name; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(jsBridge, "FlipboardMRAIDBridge")

        val settings = webView.settings
        settings.javaScriptEnabled = true

        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
        // cookie policy.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        webView.webViewClient = MraidWebViewClient(this)

        return webView
    }

    private fun loadBlankPage() {
        webView.loadUrl("about:blank")
        state = ViewState.LOADING
    }

    /**
     * onPageLoaded posts when layout already happened, onLayout when the page loaded first, so the
     * event follows whichever of the two comes second.
     */
    private fun postReadyEvent() {
        DisplayUtils.runOnUiThread(MraidInitRunnable(this))
    }

    fun destroyWebView() {
        webView.destroy()
    }

    /** Closes the ad through the JS bridge */
    fun close() {
        jsBridge.close()
    }

    /**
     * Load html into WebView.
     * Should only be called from UI thread.
     *
     * @param data Html data
     */
    fun loadHtml(data: String, injectOMIDScript: Boolean) {
        // The blank page and LOADING state come first, so even empty data clears the previous ad
        // and arms the ready logic in onLayout.
        loadBlankPage()

        if (!TextUtils.isEmpty(data)) {
            val htmlData = if (injectOMIDScript) OmidManager.injectOmidScript(context, MraidHtmlInjector.injectMraidScript(data, context)) else MraidHtmlInjector.injectMraidScript(data, context)
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
        }
    }

    private fun getRectOnScreen(view: View): Rect {
        val width = view.width
        val height = view.height

        val location = IntArray(2)

        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        // For a view at screen position 100, 200 sized 300 by 250, this gives left 100, top 200,
        // right 400, bottom 450.
        return Rect(x, y, x + width, y + height)
    }

    /**
     * JS Bridge interface implementation
     */
    inner class JsBridge {

        /** The view this bridge belongs to */
        internal val mraidView: MraidView
            get() = this@MraidView

        /**
         * JavaScript interface calls arrive on a WebView background thread, so close and expand
         * hand their view work to DisplayUtils.runOnUiThread.
         */
        @JavascriptInterface
        fun close() {
            DisplayUtils.runOnUiThread(CollapseSnapshotRunnable(this))
        }

        @JavascriptInterface
        fun expand() {
            // The state flips to EXPANDED before the runnable runs, so a second expand call from
            // the page is ignored.
            if (state == ViewState.DEFAULT) {
                state = ViewState.EXPANDED
                DisplayUtils.runOnUiThread(ExpandSnapshotRunnable(this))
            }
        }

        @JavascriptInterface
        fun onPageLoaded() {
            // Set before the layout check so that a later first layout pass still sees the page as
            // loaded.
            pageLoaded = true

            mraidViewLoaded()

            if (isLaidOut) {
                postReadyEvent()
            }
        }

        @JavascriptInterface
        fun open(url: String) {
            when {
                // Prefix checks are case sensitive: sms:123 goes to the SMS handler, tel:555 to
                // the call handler, and anything else, including SMS:123, to the browser handler.
                url.startsWith("sms:") -> mraidNativeFeatureSendSms(url)
                url.startsWith("tel:") -> mraidNativeFeatureCallTel(url)
                else -> mraidNativeFeatureOpenBrowser(url)
            }
        }

        @JavascriptInterface
        fun playVideo(url: String) {
            mraidNativeFeaturePlayVideo(url)
        }

        @JavascriptInterface
        fun useCustomClose(isCustomClose: Boolean) {
            useCustomClose = isCustomClose
        }

        internal fun layoutCloseButton(adContainer: ViewGroup) {
            // Pins the close button to the top right, with the item_space margin on every side.
            val rllp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            val buttonPadding = resources.getDimensionPixelSize(R.dimen.item_space)
            rllp.setMargins(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
            rllp.addRule(ALIGN_PARENT_TOP)
            rllp.addRule(ALIGN_PARENT_RIGHT)
            closeButton.layoutParams = rllp
            closeButton.setOnClickListener(CloseClickListener(this))
            // The same closeButton instance is reused, so it must have no parent when added, or
            // addView throws.
            adContainer.addView(closeButton)
        }
    }

    /**
     * Resumes or pauses the WebView to match visibility and reports the change to the bridge; the
     * input is returned unchanged.
     */
    override fun check(visible: Boolean): Boolean {
        if (visible) {
            webView.onResume()
            visibilityController.fireViewableChangeEvent(true)
        } else {
            webView.onPause()
            visibilityController.fireViewableChangeEvent(false)
        }
        return visible
    }

}
