/*
 * Client for the blank popup WebView made in onCreateWindow: it captures the first URL the popup
 * starts loading, sends mailto links to an email intent, lets FlipboardUrlHandler claim others,
 * passes the rest to openUrl, then blanks the popup.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources.StringIds;
import app.util.DisplayUtils;
import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardUrlHandler;

class UrlInterceptWebViewClient extends WebViewClient {
    private boolean loaded = false;
    final FlipboardWebChromeClient owner;
    /**
     * The WebView whose page opened the popup, not the popup itself; openUrl targets it.
     */
    final WebView webView;

    UrlInterceptWebViewClient(FlipboardWebChromeClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first page the popup window starts loading is handled
        if (!this.loaded) {
            if (!url.startsWith("mailto:")) {
                if (!FlipboardUrlHandler.handleUri(view.getContext(), Uri.parse(url), "articleDetailView", null)) {
                    super.onPageStarted(view, url, favicon);
                    this.owner.openUrl(url, view.getContext(), this.webView);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                Context context = this.webView.getContext();
                // Without a matching app a message is shown instead; the cast needs the original
                // WebView's context to be a FlipboardActivity.
                if (DisplayUtils.canResolveIntent(context, intent)) {
                    context.startActivity(intent);
                } else {
                    DialogUtil.showMessage((FlipboardActivity) context, context.getString(StringIds.activity_to_resolve_email_intent_not_found));
                }
            }
            // Blanking keeps the popup from showing the page; its own onPageStarted call is
            // skipped once loaded is set.
            view.loadUrl("about:blank");
            this.loaded = true;
        }
    }
}
