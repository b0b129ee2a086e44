/*
 * Shows a magazine-format article in a WebView and presents it as flippable pages, with native ad
 * views placed at chosen page indexes. The constructor picks a tablet or phone layout, sets up the
 * WebView and stores the URL in pendingUrl. onLayout loads it once the view has a size, and
 * loadFlipmag fills the shared windowData that page script reads through FLBridge. Page script
 * reports back through flipmag URLs handled by FlipmagWebViewClient, which asks the bridge for
 * scroll sizes once pagination finishes. getPageCount, setCurrentPage and drawPage turn a global
 * page index into a WebView page by subtracting the ad pages before it. Tablets page horizontally
 * and phones page vertically.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import json.store.JsonBean;
import json.store.JsonHelper;
import app.resources.R;
import app.usage.PageReadyTracker;
import app.util.DisplayUtils;
import app.util.Utils;

import com.flipboard.goldengate.Callback;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ImagePopupActivity;
import flipboard.app.flip.ChildHostView;
import flipboard.app.flip.FlippableView;
import flipboard.app.flip.DetailView;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLWebView;
import flipboard.gui.SocialBarTablet;
import flipboard.model.FeedItem;
import flipboard.model.ValidClickableItem;
import flipboard.model.ValidItem;
import flipboard.model.ValidItemConverterKt;
import flipboard.service.Account;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.ArticleWebViewClient;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;
import flipboard.util.MeteringHelper;
import flipboard.util.VideoLauncher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlipmagDetailView extends DetailView implements
        FlippableView {
    public static final Logger LOG = Logger.getLogger("flipmag");
    /**
     * Shared with the FLBridge made in initWebView, so fields set in loadFlipmag are what
     * getFlipmagVariables serializes for page script.
     */
    private final WindowData windowData = new WindowData();
    public final FlipboardManager appState;
    FlipmagBridgeApi bridge;
    /**
     * Social bar style per WebView-local page index (ad pages not counted), filled from
     * set-socialbar-styles URLs; the value "hidden" hides the tablet social bar and close corner
     * on that page.
     */
    protected Map<Integer, String> socialBarStyles;
    protected FeedItem feedItem;
    /**
     * Display density, read in the constructor; stays 1 until then. It converts between pixels and
     * dips in both directions.
     */
    protected float density = 1;
    /**
     * Replays up to two events to late subscribers; it gets true and then completes when
     * pagination-did-finish arrives.
     */
    io.reactivex.subjects.Subject<Boolean> pageLoadSubject;
    private FLWebView webView;
    /**
     * Page size in dips, rounded up; webViewHeight and webViewWidth below hold the same size in
     * pixels.
     */
    private float pageWidth;
    private float pageHeight;
    private float webViewHeight = 0;
    private float webViewWidth = 0;
    /**
     * Scroll extents in pixels, set by setScrollHeight and setScrollWidth; 0 until the bridge has
     * reported a positive size.
     */
    private float scrollHeight = 0;
    private float scrollWidth = 0;
    /**
     * Set by the first unlocked size update; after that, locked updates are ignored.
     */
    private boolean heightLocked;
    private boolean widthLocked;
    /**
     * Global page index, counting ad pages.
     */
    private int currentPage;
    private int nextViewIndex;
    /**
     * Makes sure the page is told articleViewIsVisible = true at most once.
     */
    private boolean articleViewShown = false;
    // ad page views keyed by the page index they occupy
    private SparseArray<View> adPages;
    private String sourceUrl;
    private View closeCorner;
    private View socialBar;
    private FLBusyView loadingSpinner;
    private View loadingIndicatorWithText;
    /**
     * True from construction until hideLoadingIndicator runs; while true, shouldOverrideUrlLoading
     * blocks navigation.
     */
    protected boolean loading;
    // url to load once the view has been laid out
    private String pendingUrl;

    public FlipmagDetailView(DetailActivity activity, FeedItem item, String sourceUrl) {
        this(activity, item, null, sourceUrl);
    }

    /**
     * The public constructor always passes a null url, so the type and magazine URL then come from
     * the item. A non-null url gets each "%26" turned back into "&". For status items, or when no
     * phone-form URL can be made, the constructor returns early, so webView, bridge and pendingUrl
     * stay null and nothing is loaded.
     */
    private FlipmagDetailView(DetailActivity context, FeedItem h, String url, String sourceUrl) {
        super(context);
        appState = FlipboardManager.getInstance();
        pageLoadSubject = io.reactivex.subjects.ReplaySubject.<Boolean>createWithSize(2).toSerialized();
        adPages = new SparseArray<>();
        this.feedItem = h;
        this.sourceUrl = sourceUrl;
        this.socialBarStyles = new android.support.v4.util.ArrayMap<>();
        // inflate the layout xml
        int viewId;
        // Tablets use a layout with a separate social bar and close corner; phones use a toolbar
        // as the social bar, and closeCorner stays null.
        if (FlipboardManager.getInstance().isTablet()) {
            viewId = R.layout.detail_item_flipmag_tablet;
            inflate(context, viewId, this);
            socialBar = findViewById(R.id.social_bar);
            closeCorner = findViewById(R.id.close_corner);
        } else {
            viewId = R.layout.detail_item_flipmag;
            inflate(context, viewId, this);
            socialBar = findViewById(R.id.toolbar);
        }
        DetailActivity.bindToolbarOrSocialBar(this, h, context);
        loadingSpinner = (FLBusyView) findViewById(R.id.loading_indicator_spinner);
        loadingIndicatorWithText = findViewById(R.id.loading_indicator_with_text);
        // The fade-in only plays while the article is visible, but the indicator is still shown.
        if (isArticleVisible()) {
            showLoadingIndicator();
        }
        loading = true;
        String phoneUrl;
        String type;

        if (url != null) {
            type = "";
            phoneUrl = url.replaceAll("%26", "&");
        } else {
            type = h.getType();
            phoneUrl = h.getSourceMagazineURL();
        }
        String flipmagUrl = FeedItemHelper.toPhoneFormUrl(phoneUrl);
        density = getResources().getDisplayMetrics().density;
        boolean isStatus = "status".equals(type);
        if (isStatus || flipmagUrl == null) {
            return;
        }
        // The URL is not loaded here because the WebView has no size yet; onLayout calls
        // loadFlipmag with pendingUrl once it does.
        initWebView();
        pendingUrl = flipmagUrl;
    }

    /**
     * Starts loading the page, then fills windowData with the page sizes and flags that page
     * script reads through FLBridge. This must run after layout, because each size is read from
     * the measured WebView and social bar.
     */
    private void loadFlipmag(String phoneUrl) {
        webView.loadUrl(phoneUrl);
        // Example: a 1080 x 1600 px WebView at density 2 gives a page of 540 x 800 dips.
        pageWidth = (float) Math.ceil(webView.getWidth() / density);
        pageHeight = (float) Math.ceil(webView.getHeight() / density);
        webViewHeight = webView.getHeight();
        webViewWidth = webView.getWidth();
        LOG.debug("FlipmagDetailView density %f, w %f, h %f, -> w %f, h %f = %f",
                density, webView.getWidth(), webView.getHeight(), pageWidth,
                pageHeight, webViewHeight);

        boolean isPortrait;
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        int socialBarHeight = socialBar.getHeight();
        LOG.debug("socialBarHeight %s", socialBarHeight);

        Activity activity = (Activity) getContext();
        int displayWith = DisplayUtils.getScreenWidth(activity);
        int displayLength = DisplayUtils.getScreenHeight(activity);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        float portNavBarHeight = DisplayUtils.getNavBarHeight(activity, Configuration.ORIENTATION_PORTRAIT);
        float landNavBarHeight = DisplayUtils.getNavBarHeight(activity, Configuration.ORIENTATION_LANDSCAPE);

        LOG.debug("display: width: %s , length: %s", displayWith, displayLength);
        LOG.debug("status bar height: %s", statusBarHeight);
        LOG.debug("nav bar height: port: %s , land: %s", portNavBarHeight, landNavBarHeight);

        float port_width;
        float port_height;
        float land_width;
        float land_height;

        // Only the current orientation can be measured. The other orientation is estimated from
        // the screen with its axes swapped, minus the status bar and that orientation's nav bar
        // height. For example, in portrait the landscape height is screen width − status bar −
        // landscape nav bar.
        if (isPortrait) {
            port_width = webView.getWidth();
            port_height = webView.getHeight();
            land_width = displayLength;
            land_height = (displayWith - statusBarHeight - landNavBarHeight);
        } else {
            port_width = displayWith;
            port_height = (displayLength - statusBarHeight - portNavBarHeight);
            land_width = webView.getWidth();
            land_height = webView.getHeight();
        }

        LOG.debug("page sizes: port: %s x %s , land: %s x %s", port_width, port_height, land_width, land_height);

        //it needs to be converted into dip
        port_width /= density;
        port_height /= density;
        land_width /= density;
        land_height /= density;

        Size portSize = new Size(port_width, port_height);
        Size landSize = new Size(land_width, land_height);

        PageSizes sizes = new PageSizes(portSize, landSize);
        LOG.debug("page sizes (modified): %s", sizes);

        // Prepare the JSON bridge struct
        windowData.flipboardPageSizes = sizes;
        // Orientation is sent as degrees: 0 for portrait and 90 for landscape.
        windowData.flipboardOrientation = isPortrait ? 0 : 90;
        windowData.flipboardMagazine = true;
        windowData.flipboardCloseAction = true;
        windowData.flipboardSignalTapToClose = true;
        windowData.flipboardNeedsPageReady = true;
        windowData.flipboardBridgeEnabled = true;
        windowData.flipboardShowImageEnabled = true;
        windowData.flipboardNativeFlip = true;
        windowData.flipboardUsageEnabled = true;
        windowData.flipboardUseClickEventsInsteadOfTaps = true;
        windowData.flipboardAndroidAllowMultipleImageParams = true;
        windowData.flipboardNativeAdManagerEnabled = true;
        windowData.flipboardSocialBarHeight =
                socialBarHeight / density; //it needs to be converted into dip

        // The metering footer is only set when buildFooter returns one; otherwise the field keeps
        // any earlier value.
        MeteringHelper.MeteringFooter footer = MeteringHelper.buildFooter(getContext(), feedItem);
        if (footer != null) {
            windowData.flipboardMagazineData = footer;
        }

        // ft special case for sending eid to magazine pages
        if (feedItem.getArticle() != null) {
            if (feedItem.getArticle().partnerID != null) {
                if (feedItem.getArticle().partnerID.equals("ft")) {
                    Account account = FlipboardManager.getInstance().getCurrentUser().getAccount("ft");
                    if (account != null) {
                        String eid = account.getUserid();
                        windowData.flipboardFtEid = (eid != null && eid.length() > 0) ? eid : null;
                    }
                }
            }
        }

        // Only the first load while the article is visible reports it as visible; every later call
        // sends false.
        if (isArticleVisible() && !articleViewShown) {
            articleViewShown = true;
            windowData.articleViewIsVisible = true;
        } else {
            windowData.articleViewIsVisible = false;
        }
        String status = getServiceSubscriptionStatus();
        // An empty status is sent as null, the same as no status.
        windowData.flipboardServiceSubscriptionStatus = (status != null && status.length() > 0) ? status : null;
        String endHTML = getEndOfArticleHtml();
        if (endHTML != null && endHTML.length() > 0) {
            windowData.flipboardEndOfArticleHTML = endHTML;
        }
    }

    /**
     * Returns the end-of-article HTML: the user's one for the item's content
     * service if it has one, otherwise the item's own.
     */
    private String getEndOfArticleHtml() {
        // With a non-blank content service, the user's service value is returned as is, even when
        // it is null; the item's own HTML is used only when there is no service.
        if (feedItem != null) {
            if (!Utils.isBlank(feedItem.getContentService())) {
                return FlipboardManager.getInstance().getCurrentUser().getServiceEndOfArticle(feedItem.getContentService());
            } else if (!Utils.isBlank(feedItem.getEndOfArticleHTML())) {
                return feedItem.getEndOfArticleHTML();
            }
        }
        return null;
    }

    /**
     * Returns the subscription level of the user's account for the item's content service. It
     * returns null when the item has no service or the user has no such account.
     */
    private String getServiceSubscriptionStatus() {
        if (feedItem != null && feedItem.getContentService() != null) {
            return FlipboardManager.getInstance().getCurrentUser().getAccount(feedItem.getContentService()) != null ? FlipboardManager.getInstance().getCurrentUser().getAccount(feedItem.getContentService()).getSubscriptionLevel() : null;
        }
        return null;
    }

    /**
     * Sets up the WebView for paged, script-driven display: no scroll bars, no zoom, no wide
     * viewport, long presses blocked and JavaScript on. It then registers the JS bridge, the
     * URL-handling client and the native bridge used to talk to the page.
     */
    private void initWebView() {
        webView = (FLWebView) findViewById(R.id.web_preview);
        webView.setOnTouchListener(new TouchBlockListener(this));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(0, 0, 0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new LongClickBlocker(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = webSettings.getUserAgentString();
        // Appends "/release(sdk)/manufacturer/model" to the default user agent, so the page can
        // see the OS release, API level and device.
        webSettings.setUserAgentString(userAgent + "/" + android.os.Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")" + "/" + android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL);

        FLBridge temp = new FLBridge(windowData);
        // Page script reaches this object as window.FLBridgeAndroid; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(temp, "FLBridgeAndroid");

        webView.setWebViewClient(new FlipmagWebViewClient(getContext()));

        // set web view clickable item
        ValidItem<FeedItem> validItem = ValidItemConverterKt.toValidItem(feedItem);
        // The WebView gets a clickable item only when the feed item converts to a
        // ValidClickableItem.
        if (validItem instanceof ValidClickableItem) {
            webView.clickableItem = (ValidClickableItem) validItem;
        }
        webView.setOnTouchListener(new MoveTouchListener(this));


        bridge = new FlipmagBridge(webView);
    }

    /**
     * On tablets this shows the indicator that has text, and on phones the spinner. It must run on
     * the UI thread, which checkUiThread enforces.
     */
    private void showLoadingIndicator() {
        FlipUtils.checkUiThread("FlipmagDetailViewTablet:showLoadingIndicator");

        View loadingIndicator = FlipboardManager.getInstance().isTablet() ?
                loadingIndicatorWithText : loadingSpinner;

        if (loadingIndicator != null && loadingIndicator.getVisibility() != VISIBLE) {
            if (isArticleVisible()) {
                loadingIndicator.startAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.fade_in));
            }
            loadingIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Fades the indicator out on a later pass through appState.post, not right away. It always
     * clears loading, even when no indicator is showing, so navigation is unblocked after a load
     * or a load error.
     */
    void hideLoadingIndicator() {
        View loadingIndicator = FlipboardManager.getInstance().isTablet()  ?
                loadingIndicatorWithText : loadingSpinner;

        if (loadingIndicator != null && loadingIndicator.getVisibility() == VISIBLE) {
            appState.post(new FadeOutRunnable(this, loadingIndicator));
        }
        loading = false;
    }

    /**
     * @return true if the item view is active
     */
    public boolean isArticleVisible() {
        // A view hosted in a ChildHostView follows that host's visibility; any other parent, or no
        // parent, counts as visible.
        if (getParent() instanceof ChildHostView) {
            return ((ChildHostView) getParent()).isVisible();
        } else {
            return true;
        }
    }

    /**
     * Asks the page for its scroll width and height through both the current and the legacy bridge
     * calls. The answers arrive asynchronously through the callbacks, so getPageCount may still
     * use the old sizes for a while.
     */
    void updateScrollSizes() {
        bridge.getScrollWidth(new ContentWidthCallback(this));
        bridge.getScrollWidthLegacy(new LegacyContentWidthCallback(this));
        bridge.getScrollHeight(new FlipmagHeightListener(this));
        bridge.getScrollHeightLegacy(new LegacyFlipmagHeightListener(this));
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int page) {
        // Example: with ads at pages 2 and 5, page 4 has one ad before it and maps to WebView page
        // 3. Page 5 shows child 2.
        currentPage = page;
        // display the appropriate view
        View adViewToShow = adPages.get(page);
        int numAdViews = adPages.size();
        // Tells each page-aware ad view whether it is now the current page, so the ones no longer
        // shown get false.
        for (int i = 0; i < numAdViews; ++i) {
            View view = adPages.valueAt(i);
            boolean willBeVisible = view == adViewToShow;
            if (view instanceof CurrentPageAware) {
                ((CurrentPageAware) view).setIsCurrentPage(willBeVisible);
            }
        }

        int adPageCountBefore = countAdPagesBefore(page);
        int localPage = page - adPageCountBefore;
        if (adViewToShow != null) {
            // Ad views are addressed by how many ads come before them, offset by one past the
            // WebView content.
            setDisplayedChild(adPageCountBefore + 1);
        } else {
            setDisplayedChild(0);
            // The page script is told the WebView-local index, not the global one.
            bridge.didFlipToPageAtIndex(localPage);
            // scroll webview by the correct offset
            if (FlipboardManager.getInstance().isTablet()) {
                // Tablet pages sit side by side, so page n begins n WebView widths to the right.
                webView.scrollTo((int) (webViewWidth * localPage), 0);
            }

            if (FlipboardManager.getInstance().isTablet()) {
                SocialBarTablet socialbar = (SocialBarTablet) socialBar;

                if (socialBarStyles.containsKey(localPage) && socialBarStyles.get(localPage).equals("hidden")) {
                    socialbar.setVisibility(GONE);
                    closeCorner.setVisibility(GONE);
                } else {
                    socialbar.setVisibility(VISIBLE);
                    closeCorner.setVisibility(VISIBLE);
                    // The first page shows the full social bar; later pages show only the toolbar.
                    if (localPage == 0) {
                        socialbar.setToolbarOnly(false);
                    } else {
                        socialbar.setToolbarOnly(true);
                    }
                }
            }
        }
    }

    public int getNextViewIndex() {
        return nextViewIndex;
    }

    @Override
    public void setNextViewIndex(int index) {
        nextViewIndex = index;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Gets the page count: the scroll size of the webview divided by the
     * webview size, plus the number of ad pages, which don't exist in the
     * webview.
     *
     * @return number of pages in this detail view
     */
    @Override
    public int getPageCount() {
        // Example: a tablet with scrollWidth 3072 and webViewWidth 1024 has 3 WebView pages, so
        // one ad page gives 4. Before any size is known both values are 0, 0/0 is NaN and
        // Math.round gives 0, so only the ad pages are counted.
        float pages;
        if (FlipboardManager.getInstance().isTablet()) {
            pages = scrollWidth / webViewWidth;
        } else {
            pages = scrollHeight / webViewHeight;
        }
        return adPages.size() + Math.round(pages);
    }

    public io.reactivex.Observable<Boolean> getPageLoadObservable() {
        return pageLoadSubject.hide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // webView is null for items that never got a web view (see the constructor).
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // lay out all children to fill this view
        for (int n = getChildCount() - 1; n >= 0; --n) {
            getChildAt(n).layout(0, 0, right - left, bottom - top);
        }
        // load the pending url now that the view has a size
        if (pendingUrl != null) {
            loadFlipmag(pendingUrl);
            // Clearing the URL keeps later layout passes from loading the page again.
            pendingUrl = null;
        }
    }

    /**
     * Adds an ad page at the given page index, replacing any ad page already
     * there.
     */
    public void addAdPage(int fpage, View view) {
        // Must run on the UI thread. The old view at that index is removed from the hierarchy
        // before the new one is added, so each index holds at most one view.
        FlipUtils.checkUiThread("FlipmagDetailView:addAdPage");
        if (adPages.get(fpage) != null) {
            removeView(adPages.get(fpage));
            adPages.remove(fpage);
        }
        addView(view);
        adPages.put(fpage, view);
    }

    // calculate the number of ad pages in the detail view appearing before a
    // page with the given index
    private int countAdPagesBefore(int pageIndex) {
        // Counts keys strictly below pageIndex, so an ad at the given index does not count itself.
        // Example: ads at 2 and 5 give 1 for page 5 and 2 for page 6.
        int numAdViews = adPages.size();
        int numAdPagesBefore = 0;
        for (int i = 0; i < numAdViews; ++i) {
            int adPageIndex = adPages.keyAt(i);
            if (adPageIndex < pageIndex) {
                ++numAdPagesBefore;
            }
        }
        return numAdPagesBefore;
    }

    /**
     * Draws the page with the given index, either an ad page or a part of the
     * webview.
     */
    @Override
    public void drawPage(Canvas canvas, int pindex) {
        // Draws off-screen pages for the flip animation; the canvas is shifted so the wanted slice
        // of the WebView lands in view.
        View adPage = adPages.get(pindex);
        if (adPage != null) {
            adPage.draw(canvas);
        } else {
            canvas.save();
            int numAdPagesBefore = countAdPagesBefore(pindex);
            int localPage = pindex - numAdPagesBefore;
            if (FlipboardManager.getInstance().isTablet()) {
                // Tablet: shift left by whole page widths, e.g. page 2 at width 1024 shifts by
                // −2048.
                canvas.translate(-webViewWidth * localPage, 0);
            } else {
                // Phone: the toolbar is drawn first at the top. The WebView is clipped to one
                // page-height band below it and shifted up by whole page heights, e.g. −3200 for
                // page 2 at height 1600.
                socialBar.draw(canvas);
                canvas.clipRect(0, socialBar.getHeight(), canvas.getWidth(), socialBar.getHeight() + webViewHeight);
                canvas.translate(0.0f, -webViewHeight * localPage);
            }
            webView.draw(canvas);
            // The canvas is restored before the tablet social bar is drawn, so the bar is not
            // affected by the page shift.
            canvas.restore();
            if (FlipboardManager.getInstance().isTablet()) {
                if (socialBarStyles.containsKey(localPage) && socialBarStyles.get(localPage).equals("hidden")) {
                    // do not draw social bar
                } else {
                    if (socialBar != null) {
                        boolean isActionsOnly = localPage > 0;
                        canvas.save();
                        // The tablet social bar is drawn along the bottom edge of the canvas;
                        // pages after the first show its actions only.
                        canvas.translate(0f, canvas.getHeight() - socialBar.getHeight());
                        ((SocialBarTablet) socialBar).drawWithToolbar(canvas, isActionsOnly);
                        canvas.restore();
                    }
                    if (closeCorner != null) {
                        closeCorner.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Sets the scroll height in pixels from a value in dips. Once it has been
     * set with lock false, later calls with lock true are ignored.
     */
    public void setScrollHeight(int h, boolean lock) {
        if (lock && heightLocked)
            return;
        // Non-positive heights are ignored. Example: 800 dips at density 2 is stored as 1600 px.
        if (h > 0) {
            scrollHeight = (int) Math.ceil(h * density);
            if (!lock)
                heightLocked = true;
        }
    }

    // detail view image popup window
    void openDetailImage(String imageUrl) {
        // Opens the image in a new detail activity for the item's section and swaps the default
        // transition for a fade.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        Intent intent = ActivityNavigator.buildDetailIntent(activity, null,
                feedItem.getSectionID(),
                false, "detail");
        intent.putExtra("detail_image_url", imageUrl);
        getContext().startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * Sets the scroll width in pixels from a value in dips. Once it has been
     * set with lock false, later calls with lock true are ignored.
     */
    public void setScrollWidth(int h, boolean lock) {
        if (lock && widthLocked)
            return;
        // Non-positive widths are ignored. Example: 1536 dips at density 2 is stored as 3072 px.
        if (h > 0) {
            scrollWidth = (int) Math.ceil(h * density);
            if (!lock)
                widthLocked = true;
        }
    }

    /**
     * Increments the page count of the flipmag bridge.
     */
    public void incrementBridgePageCount() {
        bridge.incrementPageCount();
    }

    /**
     * Ad views that implement this are told in setCurrentPage whether they are the page now
     * showing.
     */
    public interface CurrentPageAware {
        void setIsCurrentPage(boolean isCurrentPage);
    }

    /**
     * Native calls into the page script; each getter answers through its callback.
     * updateScrollSizes calls both the current and the legacy getters.
     */
    public interface FlipmagBridgeApi {

        void incrementPageCount();

        void getScrollWidth(Callback<Integer> callback);

        void getScrollHeight(Callback<Integer> callback);

        void didFlipToPageAtIndex(int pageIndex);

        void getScrollWidthLegacy(Callback<Integer> callback);

        void getScrollHeightLegacy(Callback<Integer> callback);

    }

    /**
     * Handles the page's bridge URLs and its normal navigation; this is how page script sends
     * events to the view.
     */
    class FlipmagWebViewClient extends ArticleWebViewClient {

        public FlipmagWebViewClient(Context context) {
            super(context, feedItem);

        }

        @Override
        protected boolean handleFlipboardUrl(String url, Uri uri, WebView view)
                throws UnsupportedEncodingException {
            LOG.debug("processflipboardBridge %s", url);
            // The parent's result is ignored, so every flipboard URL counts as handled and is
            // never loaded as a page.
            super.handleFlipboardUrl(url, uri, view);
            return true;
        }

        @Override
        protected boolean handleFlipmagUrl(String url, Uri uri, WebView view)
                throws UnsupportedEncodingException {
            // URLs the parent handles stop here; the rest are matched by prefix below, and every
            // flipmag URL counts as handled even when nothing matches.
            if (super.handleFlipmagUrl(url, uri, view))
                return true;
            ArticleWebViewClient.log.debug("processFlipmagBridge - %s", url);
            // Fires when the page has finished laying out its pages: the loader goes away, the
            // real scroll sizes are requested and page-load observers are notified.
            if (url.equals("pagination-did-finish")) {
                hideLoadingIndicator();
                updateScrollSizes();
                pageLoadSubject.onNext(true);
                pageLoadSubject.onComplete();
            } else if (url.equals("pageready")) {
                System.out.println("Page ready");
                PageReadyTracker.reportPageReady(feedItem);
            } else if (url.startsWith("//log?msg=")) {
                // The prefix "//log?msg=" is 10 characters long, so the message starts at index
                // 10.
                String msg = url.substring(10);
            } else if (url.startsWith("//play-video")) {
                // Video URLs arrive as the "url" query parameter and are played by the native
                // video launcher.
                String videoUrl = uri.getQueryParameter("url");
                VideoLauncher.launchVideo((FlipboardActivity) getContext(),
                        feedItem.getSectionID(),
                        feedItem.getIdString(), videoUrl,
                        "detail");
            } else if (url.startsWith("//showHTML")) {
                ArticleWebViewClient.log.debug("FLBridge showHtml %s", url);
                Intent intent = ActivityNavigator.buildDetailIntent(getContext(), null,
                        feedItem.getSectionID(),
                        true, "detail");
                // Everything after "//showHTML?url=" is passed on unchanged; it is not decoded.
                intent.putExtra("flipmag_show_html", url.replace(
                        "//showHTML?url=", ""));
                getContext().startActivity(intent);
            } else if (url.startsWith("//showImage")) {
                try {
                    String imageUrl = uri.getQueryParameter("url");
                    ArticleWebViewClient.log.debug("FLBridge showImage %s, imageUrl %s", url, imageUrl);
                    if (imageUrl != null) {
                        String clientRect = uri
                                .getQueryParameter("clientRect");
                        // Without a clientRect there is no starting rectangle to animate from, so
                        // the image opens in the plain detail popup.
                        if (clientRect == null) {
                            openDetailImage(imageUrl);
                        } else {
                            try {
                                JSONObject rect = new JSONObject(
                                        clientRect);
                                // need to convert from dip to pixels
                                float density = getContext().getResources()
                                        .getDisplayMetrics().density;
                                // The page sends the rectangle in dips. Example: left 10, top 20,
                                // width 100, height 50 at density 2 gives Rect(20, 40, 220, 140).
                                int left = (int) (rect.getInt("left") * density);
                                int top = (int) (rect.getInt("top") * density);
                                int width = (int) (rect.getInt("width") * density);
                                int height = (int) (rect.getInt("height") * density);
                                Rect originalImageBounds = new Rect(left, top, left
                                        + width, top + height);
                                Intent intent = ImagePopupActivity.createIntent(
                                        getContext(), imageUrl,
                                        feedItem.getSourceURL(),
                                        originalImageBounds,
                                        ContextCompat.getColor(context, R.color.background_light));
                                getContext().startActivity(intent);
                                // remove the default transition animation
                                ((Activity) context).overridePendingTransition(0, 0);
                            } catch (JSONException e) {
                                ArticleWebViewClient.log.errorThrowable(e);
                                // A rect that can't be parsed falls back to the plain image popup
                                // instead of failing.
                                openDetailImage(imageUrl);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger.main.errorThrowable(e);
                }
            } else if (url.startsWith("//update-pagecount?pageCount=")) {
                try {
                    // The prefix is 29 characters, so "//update-pagecount?pageCount=7" parses 7.
                    // The count is only logged; the page count itself comes from the requested
                    // scroll sizes.
                    int count = Integer.parseInt(url.substring(29));
                    ArticleWebViewClient.log.debug("update pagecount for %d", count);
                    updateScrollSizes();
                } catch (NumberFormatException e) {
                    ArticleWebViewClient.log.errorThrowable(e);
                }
            } else if (url.startsWith("//update-pageindex?pageIndex=")) {
                try {
                    int count = Integer.parseInt(url.substring(29));
                    ArticleWebViewClient.log.debug("update page index for %d", count);
                } catch (NumberFormatException e) {
                    ArticleWebViewClient.log.errorThrowable(e);
                }
            } else if (url.startsWith("//update-snapshot?pageIndex=")) {
                try {
                    // The prefix is 28 characters, one fewer than the page-index prefix because
                    // "snapshot" is one letter shorter than "pagecount".
                    int pageIndex = Integer.parseInt(url.substring(28));
                    ArticleWebViewClient.log.debug("update snapshot for %d", pageIndex);
                } catch (NumberFormatException e) {
                    ArticleWebViewClient.log.errorThrowable(e);
                }
            } else if (url.startsWith("//update-stats?stats=")) {
                // ignored
            } else if (url.startsWith("//set-socialbar-styles?barstyles=")) {
                try {
                    // The URL-decoded value is a JSON object such as {"0":"hidden"}, with
                    // WebView-local page indexes as keys. A non-numeric key throws and ends the
                    // loop; entries stored before it stay.
                    JSONObject styles = new JSONObject(URLDecoder.decode(url.substring("//set-socialbar-styles?barstyles=".length()), "UTF-8"));
                    Iterator<?> keys = styles.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        socialBarStyles.put(Integer.parseInt(key), styles.get(key).toString());
                    }
                } catch (Exception e) {
                    Logger.main.errorThrowable(e);
                }

            } else if (url.startsWith("//request-jsonp?url=")) {
                try {
                    String decoded = URLDecoder.decode(url.substring("//request-jsonp?url=".length()), "UTF-8");
                    ArticleWebViewClient.log.debug("request jsonp with %s", decoded);
                } catch (IllegalArgumentException e) {
                    Logger.main.errorThrowable(e);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LOG.debug("onPageFinished %s",
                    url);
            // Finishing the page load also requests scroll sizes, since pagination-did-finish may
            // come later or not at all.
            updateScrollSizes();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LOG.debug("Error code: %d - %s", errorCode, description);
            super.onReceivedError(view, errorCode, description, failingUrl);

            ArticleWebViewClient.log.debug("Error code: %d - %s", errorCode, description);

            // On a load error the loader is hidden and loading is cleared, so link taps are no
            // longer blocked.
            hideLoadingIndicator();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Font requests are served from the app's "fonts" assets. Example: a request for
            // ".../assets/fonts/Body.otf" uses Body.otf when it is bundled, then Body.ttf. If
            // neither exists, or reading fails, the request goes to the parent.
            if (url.contains("/assets/fonts/")) {
                try {
                    String fontFileName = url.substring(url.lastIndexOf("/") + 1);
                    if (isFontAvailable(fontFileName)) {
                        return new WebResourceResponse("text/css", "UTF-8", getContext().getAssets().open("fonts/" + fontFileName));
                    } else {
                        // We have a backup font (opposite type)
                        String backupFontFileName = fontFileName.endsWith(".otf") ?
                                fontFileName.replace(".otf", ".ttf") : fontFileName.replace(".ttf", ".otf");
                        if (isFontAvailable(backupFontFileName)) {
                            return new WebResourceResponse("text/css", "UTF-8", getContext().getAssets().open("fonts/" + backupFontFileName));
                        }
                    }
                } catch (IOException e) {
                    Logger.main.errorThrowable(e);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        private boolean isFontAvailable(String fileName) throws IOException {
            // The asset list is read again on each call; a name counts only on an exact match.
            String[] list = FlipmagDetailView.this.getResources().getAssets().list("fonts");
            return Arrays.asList(list).contains(fileName);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ArticleWebViewClient.log.debug("load url %s - %s", url, loading);

            // The add-to-cart event is sent before any other handling, so it is recorded even when
            // the parent or the loading check then takes the URL.
            if (url != null && url.contains("flipCart=1")) {
                UsageEvent.create(UsageEvent.EventAction.add_to_cart, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.item_partner_id, feedItem.getPartnerID())
                        .set(UsageEvent.CommonEventData.url, feedItem.getSourceURL())
                        .set(UsageEvent.CommonEventData.item_id, feedItem.getId())
                        .submit();
            }

            if (super.shouldOverrideUrlLoading(view, url))
                return true;

            if (loading) {
                // prevent loading anything further while we are in loading
                // mode
                return true;
            }

            // Once loading is over, any other link opens as a new detail page in the item's
            // section, and the WebView stays on the magazine.
            FlipUtils.openDetailPage(getContext(), url, feedItem.getSectionID());
            return true;
        }

    }

    /**
     * Serialized by JsonHelper into the JSON that page script gets from getFlipmagVariables. Sizes
     * and the social bar height are in dips.
     */
    public static class WindowData extends JsonBean {
        PageSizes flipboardPageSizes;
        Integer flipboardOrientation;
        Boolean flipboardMagazine;
        MeteringHelper.MeteringFooter flipboardMagazineData;
        Boolean flipboardCloseAction;
        Boolean flipboardSignalTapToClose;
        float flipboardSocialBarHeight;
        String flipboardEndOfArticleHTML;
        String flipboardServiceSubscriptionStatus;
        Boolean flipboardAndroidAllowMultipleImageParams;
        Boolean articleViewIsVisible;
        String flipboardFtEid;
        Boolean flipboardNeedsPageReady;
        Boolean flipboardBridgeEnabled;
        Boolean flipboardShowImageEnabled;
        Boolean flipboardNativeFlip;
        Boolean flipboardUsageEnabled;
        Boolean flipboardUseClickEventsInsteadOfTaps;
        Boolean flipboardNativeAdManagerEnabled;
    }

    /**
     * Page sizes for both orientations in dips, so the page can lay out for either without asking
     * again.
     */
    public static class PageSizes extends JsonBean {
        public final Size portrait;
        public final Size landscape;

        PageSizes(Size portrait, Size landscape) {
            this.portrait = portrait;
            this.landscape = landscape;
        }
    }

    public static class Size extends JsonBean {
        public final float width;
        public final float height;

        Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Object exposed to page script as FLBridgeAndroid. It holds the same WindowData that
     * loadFlipmag fills, so each call serializes the current field values.
     */
    static class FLBridge {
        private WindowData windowData;

        FLBridge(WindowData data) {
            windowData = data;
        }

        @JavascriptInterface
        public String getFlipmagVariables() {
            return JsonHelper.toJson(windowData);
        }

        @JavascriptInterface
        public void log(String string) {
            LOG.debug("androidjs.log %s", string);
        }
    }

}
