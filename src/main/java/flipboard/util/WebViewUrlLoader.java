/*
 * Kotlin callback that, when invoked, loads the stored URL into the stored WebView; the owner
 * client is only held, not used.
 */
package flipboard.util;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class WebViewUrlLoader implements Function0<Unit> {
    final ArticleWebViewClient owner;
    final WebView webView;
    final String url;

    WebViewUrlLoader(ArticleWebViewClient owner, WebView webView, String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public Unit invoke() {
        webView.loadUrl(url);
        return null;
    }
}
