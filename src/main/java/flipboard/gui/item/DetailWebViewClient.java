/*
 * Forwards WebView page events to WebDetailView: a started page shows the loading indicator, a
 * finished page records its URL and posts a reload, an error also posts a reload, the reported
 * history size becomes the view's history offset, and external navigation finishes the hosting
 * activity. Each page event is logged at debug level first.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import flipboard.model.FeedItem;
import flipboard.util.ArticleWebViewClient;

class DetailWebViewClient extends ArticleWebViewClient {
    final WebDetailView articleView;
    final Activity activity;

    DetailWebViewClient(WebDetailView articleView, Context context, FeedItem item, Activity activity) {
        super(context, item);
        this.articleView = articleView;
        this.activity = activity;
    }

    @Override
    public void onExternalNavigation() {
        activity.finish();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        log.debug("load resource %s", url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        log.debug("page finished %s", url);
        // currentUrl is updated before the superclass handling and the reload post, so both run
        // with the new page already recorded.
        articleView.currentUrl = url;
        super.onPageFinished(view, url);
        articleView.postReload();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        log.debug("page started %s", url);
        super.onPageStarted(view, url, favicon);
        articleView.showLoadingIndicator();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        log.debug("page error %s - %s - %s", errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        articleView.postReload();
    }

    @Override
    public void onHistorySizeKnown(int historySize) {
        articleView.historyOffset = historySize;
    }

}
