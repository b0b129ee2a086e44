/*
 * WebView client that lets InfoWebFragment.handleUrl claim loaded URLs before the default WebView
 * handling, and resets the progress bar to 0 when a load fails. The string-URL overload and the
 * request overload take the same path, so behavior matches across API levels.
 */
package flipboard.activities

import android.annotation.TargetApi
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class LinkWebViewClient internal constructor(private val host: InfoWebFragment, private val progressBar: ProgressBar) : WebViewClient() {
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        progressBar.progress = 0
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Short-circuits: the default handler runs only when handleUrl returns false.
        return host.handleUrl(view.context, Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * This request-based overload is the one called on API 24 and later.
     */
    @TargetApi(24)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return host.handleUrl(view.context, request.url) || super.shouldOverrideUrlLoading(view, request)
    }
}
