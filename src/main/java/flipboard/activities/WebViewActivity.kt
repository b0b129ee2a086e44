/*
 * Builds a vertical LinearLayout in code: a horizontal progress bar, then the WebView taking all
 * spare height, then a single-line address TextView that starts hidden. The views are exposed as
 * @JvmField fields, and urlText and bottomBar hold the same TextView. Back steps through the page
 * history before it leaves the screen, and onDestroy destroys the WebView.
 */
package flipboard.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows a web page (the intent's [EXTRA_URL]) with a progress bar above it ([WebViewProgressClient]) and, once a page
 * has loaded, a bottom bar with its address ([WebViewPageClient]).
 */
class WebViewActivity : FlipboardActivity() {
    @JvmField
    var webView: WebView? = null

    @JvmField
    var progressBar: ProgressBar? = null

    @JvmField
    var bottomBar: View? = null

    @JvmField
    var urlText: TextView? = null

    override fun getScreenName(): String? = "web_view"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        // With no URL the screen finishes before any view is built, so every field stays null and
        // onDestroy's safe call skips the destroy.
        if (url == null) {
            finish()
            return
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        // The bar runs from 0 to 10000 instead of the default 100, so whatever sets its value must
        // scale to that range.
        progress.max = 10000
        layout.addView(progress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewPageClient(this, this, null)
        web.webChromeClient = WebViewProgressClient(this)
        // A height of 0 with weight 1 makes the page take all the height that the bar and the
        // address leave over.
        layout.addView(web, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // This converts 8dp to pixels: on a screen with density 3 it is 24 px on each side.
        val padding = (8 * resources.displayMetrics.density).toInt()
        val address = TextView(this)
        address.setPadding(padding, padding, padding, padding)
        address.setSingleLine()
        // Stays hidden until showBottomBar reveals it.
        address.visibility = View.GONE
        layout.addView(address, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(layout)
        progressBar = progress
        webView = web
        urlText = address
        // One view serves both as the URL text and as the bar that slides in.
        bottomBar = address
        web.loadUrl(url)
    }

    /** Slides the address bar in from the bottom. */
    fun showBottomBar() {
        val bar = bottomBar ?: return
        bar.visibility = View.VISIBLE
        // The bar starts one bar-height below its place and animates up to 0 over 200 ms; a 60 px
        // bar, for example, slides up from +60.
        bar.translationY = bar.height.toFloat()
        bar.animate().translationY(0f).setDuration(200).start()
    }

    override fun onBackPressed() {
        val web = webView
        // Back steps through the page history first, and only with no history left does the screen
        // close.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        // Clearing the field keeps later calls such as onBackPressed from reaching a destroyed
        // view.
        webView = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "extra_url"
    }
}
