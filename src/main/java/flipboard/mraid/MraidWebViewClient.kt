/*
 * Both shouldOverrideUrlLoading overloads funnel into openUrl, so a URL is handled alike whichever
 * one the web view calls.
 */
package flipboard.mraid

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Links the ad opens go to the browser callback instead of replacing the ad. */
internal class MraidWebViewClient(private val mraidView: MraidView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return openUrl(request.url.toString())
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return openUrl(url)
    }

    private fun openUrl(url: String): Boolean {
        // about:blank and data: URLs load in place (false); any other URL goes to the browser
        // callback and returns true, keeping the ad page.
        if (url == "about:blank" || url.startsWith("data:")) {
            return false
        }
        mraidView.mraidNativeFeatureOpenBrowser(url)
        return true
    }
}
