/*
 * Shows a web page inside the detail screen. It inflates a tablet or non-tablet layout, configures
 * a WebView for zoomable wide-viewport pages and installs progress and page clients. When built
 * for a feed item, it loads the item's AMP URL if the item is AMP and its source URL otherwise.
 * When built without one, it only prepares the WebView and leaves loading to
 * loadUrlWithWideViewport or loadHtml. Back presses step back through the page history,
 * rate-limited, and can notify the listener at a set history size.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.resources.ColorResources;
import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.activities.DetailActivity;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.model.ValidClickableItem;
import flipboard.model.ValidItem;
import flipboard.model.ValidItemConverterKt;
import flipboard.service.FlipboardManager;
import flipboard.util.ArticleWebViewClient;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;

public class WebDetailView extends FrameLayout {
    private static final Logger LOG = Logger.getLogger("webdetailview");
    /**
     * Read once when the class loads, and used to pick the layout and whether a toolbar is looked
     * up.
     */
    private static final boolean IS_TABLET = FlipboardManager.getInstance().isTablet();

    String currentUrl;
    final FlipboardManager flipboardManager = FlipboardManager.getInstance();
    View loadingIndicator;
    private long lastBackTime;
    private final FeedItem feedItem;
    private ArticleWebViewClient.WebViewListener listener;
    private FLToolbar toolbar;
    // back/forward list size minus one at which going back notifies the listener
    int historyOffset = 1;

    private FLWebView webView;
    ProgressBar progressBar;

    public WebDetailView(DetailActivity activity, FeedItem feedItem, ArticleWebViewClient.WebViewListener webViewListener) {
        super(activity);
        this.feedItem = feedItem;
        listener = webViewListener;
        int layout = getLayoutId();
        inflate(getContext(), layout, this);
        initToolbar();
        DetailActivity.bindToolbarOrSocialBar(this, feedItem, activity);
        //check if feedItem has AMP URL to load with preference
        String urlToLoad;
        if (feedItem.isAMP()) {
            String ampURL = feedItem.getSourceAMPURL();
            urlToLoad = ampURL;
        } else {
            urlToLoad = feedItem.getSourceURL();
        }
        // Status items and items without a URL get no WebView setup, so webView stays null for
        // them. getWebView then returns null, and the null checks in onDetachedFromWindow and
        // handleBackPress apply.
        if (!feedItem.isStatus() && urlToLoad != null) {
            initWebView();
            loadUrl(urlToLoad);
        }
    }

    /**
     * Prepares the WebView without loading anything; the caller supplies content later.
     */
    public WebDetailView(Activity activity, ArticleWebViewClient.WebViewListener listener) {
        super(activity);
        this.feedItem = null;
        this.listener = listener;
        int layout = getLayoutId();
        inflate(getContext(), layout, this);
        initToolbar();
        initWebView();

    }

    private int getLayoutId() {
        return IS_TABLET ? LayoutResources.detail_item_web_tablet : LayoutResources.detail_item_web;
    }

    private void loadUrl(String loadURL) {
        LOG.debug("load url in webdetailView %s", loadURL);
        currentUrl = loadURL;
        webView.loadUrl(loadURL);
    }

    private void initToolbar() {
        // The toolbar is looked up only for the non-tablet layout; on tablets the field stays
        // null.
        if (!IS_TABLET) {
            toolbar = findViewById(ViewIds.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.white));
        }
    }

    private void initWebView() {
        // The cast holds because both constructors receive an Activity.
        Activity activity = (Activity) getContext();

        webView = findViewById(ViewIds.web_preview);
        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        loadingIndicator = findViewById(ViewIds.loading_indicator_with_text);
        progressBar = findViewById(ViewIds.web_loading_progress);
        // The chrome client is installed only when the inflated layout contains a progress bar.
        if (progressBar != null) {
            webView.setWebChromeClient(new ProgressWebChromeClient(this, feedItem));
        }
        ArticleWebViewClient client = new DetailWebViewClient(this, activity, feedItem, activity);
        if (listener != null) {
            client.setListener(listener);
        }
        webView.setWebViewClient(client);
        // The item becomes the WebView's asset only when it converts to a clickable valid item.
        if (feedItem != null) {
            ValidItem<FeedItem> validItem = ValidItemConverterKt.toValidItem(feedItem);
            if (validItem instanceof ValidClickableItem) {
                webView.asset = (ValidClickableItem) validItem;
            }
        }
    }

    /**
     * Tablets use the text loading indicator and other devices the progress bar. The fade-in
     * starts only when the chosen view is not yet visible, so repeated calls don't restart it.
     */
    void showLoadingIndicator() {
        FlipUtils.checkUiThread("WebDetailView:showLoadingIndicator");
        View indicator = FlipboardManager.getInstance().isTablet() ? loadingIndicator : progressBar;
        if (indicator != null && indicator.getVisibility() != View.VISIBLE) {
            indicator.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public FLWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the load on detach keeps a removed view from continuing to fetch the page.
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Loads the URL with wide viewport and overview mode both set to the given value.
     *
     * @param url The URL to load
     */
    public void loadUrlWithWideViewport(String url, boolean useWideViewport) {
        // Needs the WebView set up by initWebView, so it can't be used for a status item or an
        // item without a URL.
        webView.getSettings().setUseWideViewPort(useWideViewport);
        webView.getSettings().setLoadWithOverviewMode(useWideViewport);
        loadUrl(url);
    }

    void postReload() {
        flipboardManager.post(new ProgressResetRunnable(this));
    }

    public void loadHtml(String html) {
        webView.loadData(html, "text/html", "utf-8");
    }

    /**
     * Returns true only when it went back in the page history. A press is ignored if a touch moved
     * or less than 400 ms passed since the last accepted press; for example, presses at 1000 and
     * 1300 ms let only the first through. lastBackTime updates before the canGoBack check, so an
     * accepted press that can't go back still starts the window.
     */
    public boolean handleBackPress() {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (!flipboardManager.hasMovedTouch() && (uptimeMillis - lastBackTime >= 400)) {
            lastBackTime = uptimeMillis;
            if (webView != null && webView.canGoBack()) {
                // With the default historyOffset of 1, the listener hears onLinkOpened when a
                // two-entry history is about to go back.
                if (listener != null && webView.copyBackForwardList().getSize() == historyOffset + 1) {
                    listener.onLinkOpened();
                }
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
