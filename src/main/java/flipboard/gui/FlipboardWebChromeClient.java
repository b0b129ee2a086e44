/*
 * WebChromeClient that turns page-opened windows into link openings, blocks JavaScript dialogs
 * from pages outside the accepted hosts, and hides custom views at once. New windows go through
 * openUrl, either straight from the hit-test target or via a throwaway WebView whose
 * UrlInterceptWebViewClient catches the first URL it loads. openUrl chooses between LinkOpener and
 * an external view intent. Blocked dialogs are logged as usage events.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.experiments.FeatureFlags;
import app.web.LinkOpener;
import flipboard.model.FeedItem;
import flipboard.toolbox.usage.UsageEvent;

public class FlipboardWebChromeClient extends WebChromeClient {
    private FeedItem feedItem;

    public FlipboardWebChromeClient() {
        this(null);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning true tells WebView the window request is handled; with no hit-test result it
        // is declined.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            // The hit test's extra, when set, is opened directly; otherwise the popup's URL is
            // only known once the new WebView starts loading it.
            String data = result.getExtra();
            if (data != null) {
                openUrl(data, webView.getContext(), webView);
            } else {
                WebView newWebView = new WebView(webView.getContext());
                newWebView.setWebViewClient(new UrlInterceptWebViewClient(this, webView));
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }
        return false;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        if (isFlipboardHost(url)) {
            return super.onJsAlert(webView, url, message, result);
        }
        reportBlockedDialog(url, "alert");
        // Cancelling settles the page's pending dialog call, and returning true keeps WebView from
        // showing its own dialog.
        result.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (isFlipboardHost(url)) {
            return super.onJsConfirm(view, url, message, result);
        }
        reportBlockedDialog(url, "confirm");
        result.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (isFlipboardHost(url)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        reportBlockedDialog(url, "prompt");
        result.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Custom views are dismissed right away
        callback.onCustomViewHidden();
    }

    public FlipboardWebChromeClient(FeedItem item) {
        this.feedItem = item;
    }

    final void openUrl(String url, Context context, WebView webView) {
        if (FeatureFlags.isPopupInOriginalWebView()) {
            // LoadUrlAction, when invoked, loads the URL into the WebView whose page opened the
            // popup.
            LinkOpener.openLink(url, context, null, this.feedItem, "", false, new LoadUrlAction(this, webView, url));
        } else {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    private static void reportBlockedDialog(String url, String displayStyle) {
        if (url != null) {
            // Drops the query string before logging, e.g. a/b?x=1 becomes a/b; a null URL is
            // logged as null.
            url = url.split("\\?")[0];
        }
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.block, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.url, url);
        event.set(UsageEvent.CommonEventData.display_style, displayStyle);
        event.submit();
    }

    private static boolean isFlipboardHost(String url) {
        String host;
        // Accepts the exact domain or any subdomain; the leading dot in the suffix test rejects
        // hosts that merely end in the same letters. Null URLs or hosts are rejected.
        if (url == null || (host = Uri.parse(url).getHost()) == null
                || !(host.equals("flipboard.com") || host.endsWith(".flipboard.com"))) {
            return false;
        }
        return true;
    }
}
