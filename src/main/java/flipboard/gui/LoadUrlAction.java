/*
 * Callback built by openUrl for LinkOpener.openLink; invoking it loads the stored URL into the
 * captured WebView, the one whose page opened the popup.
 */
package flipboard.gui;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class LoadUrlAction implements Function0<Unit> {
    final FlipboardWebChromeClient owner;
    final WebView webView;
    final String url;

    LoadUrlAction(FlipboardWebChromeClient owner, WebView webView, String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public Unit invoke() {
        this.webView.loadUrl(this.url);
        return null;
    }
}
