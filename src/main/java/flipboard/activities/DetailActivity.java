/*
 * Shows one feed item full screen, or an image, URL, HTML page or empty section page named in the
 * intent extras. onCreate resolves the current item from saved state or extras and logs entry and
 * read state. It then builds either a paywall roadblock, a single content view, or a flip pager
 * hosting a multi-page flipmag view, and wires event streams bound to the activity lifecycle.
 * While a flipmag is shown, tryInsertAdPage and updateAds ask the ad manager for ad pages, record
 * them in adsByPage and keep pagesSinceLastAd, which finish hands back in the result intent. Touch
 * dispatch handles pinch-to-close and swipe-to-dismiss. onPause and onResume accumulate active
 * time, which onDestroy reports through logItemViewed.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.terms.TermsOfUse;
import json.store.JsonHelper;
import app.resources.AnimRes;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.usage.UsageEvents;
import app.util.DisplayUtils;
import app.rx.ImageSubscriber;
import app.rx.LifecycleTransformer;
import flipboard.app.flip.AppEvents;
import flipboard.app.flip.DetailView;
import flipboard.app.flip.FlipPagerView;
import flipboard.app.flip.SimpleDetailView;
import flipboard.gui.PullRefreshConfigProvider;
import flipboard.gui.RoadBlock;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.StatusToast;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.item.DetailImageItemView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.VideoDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.gui.section.NoContentPage;
import flipboard.gui.section.SectionRef;
import flipboard.gui.section.SectionUsageTracker;
import flipboard.gui.section.item.VideoAdItemView;
import flipboard.model.Ad;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.ItemFromServer;
import flipboard.service.MetricsTracker;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.service.FeedUpdater;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.ArticleWebViewClient;
import flipboard.util.CrashReporter;
import flipboard.util.Downloader;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringExitTarget;
import flipboard.util.UserEngagement;
import flipboard.util.VideoLauncher;

import java.util.Collections;
import java.util.List;

public class DetailActivity extends SectionItemActivity {
    static final Logger LOG = Logger.getLogger("detail-tab");

    /**
     * The view being shown, set in onCreate or by attachPager; back handling and swipe-dismiss
     * inspect its concrete type.
     */
    private DetailView currentDetailView;
    /**
     * Set only when an image URL from the extras is shown; bindToolbarOrSocialBar then offers a
     * save-image menu entry instead of social actions.
     */
    String detailImageUrl;
    /**
     * Set for image views and for a pinch close; finish then replaces the exit animation with a
     * fade-out.
     */
    private boolean finishWithFade;
    /**
     * Set from the "section_fetch_new" extra; with no item it makes onCreate show the section's
     * no-content page, and it lets onCreate continue even when no view was built.
     */
    boolean fetchNewSection;
    /**
     * Pixel threshold for an upward swipe on the last flipmag page, converted from 120dp in
     * onCreate.
     */
    private float maxSwipeDistance;
    /**
     * Pixel threshold for a downward swipe on the first flipmag page, converted from 14dp in
     * onCreate.
     */
    private float minSwipeDistance;
    /**
     * Set by createDetailView when it builds a FlipmagDetailView; it chooses the orientation rule
     * and, through isSingleView, whether a pager is used.
     */
    private boolean isFlipmag;
    /**
     * True when the content is set directly as the content view with no pager; pinch-to-close
     * handling is skipped in that case.
     */
    private boolean isSingleView;
    /**
     * success and flipCount are reported by the private logItemViewed, which then resets them to
     * false and 1.
     */
    boolean success = false;
    int flipCount = 1;
    /**
     * Created lazily or replaced in updateAds while holding adLock; tryInsertAdPage asks it for
     * the next placement.
     */
    MetricsTracker adManager;
    /**
     * Maps a page index inside the flipmag view to the ad placed on it; SparseArray keeps keys
     * ascending, so the last key is the highest page holding an ad.
     */
    SparseArray<Ad> adsByPage;
    FeedItem currentItem;

    /**
     * Distance in pixels between two pointers when the pinch began; 0 means no pinch is in
     * progress.
     */
    private double pinchStartDistance;
    /**
     * Set whenever a web view is built; onDestroy loads about:blank into it, and touch dispatch
     * uses its scroll position to toggle screenshots.
     */
    WebDetailView webDetailView;
    /**
     * Starts false and is overwritten from the "opened_from_briefing" extra; it enables
     * swipe-dismiss and changes what the toolbar and social bar show.
     */
    private boolean openedFromBriefing = false;
    String navFrom;
    private String flipboardButtonTitle;

    private Section originSection;

    /**
     * Passed to MetricsTracker.createForItem each time updateAds builds an ad manager.
     */
    private final MetricsTracker.ScreenSizeProvider sizeProvider;
    private boolean launchedBySstream;
    /**
     * Milliseconds spent resumed, summed from elapsedRealtime deltas in onPause; reset after each
     * item_viewed report.
     */
    private long totalActiveTime;
    /**
     * Largest pointer count seen since the last ACTION_DOWN; a pinch closes only if it is exactly
     * 2, so three-finger gestures never close.
     */
    private int pinchPointerCount;
    boolean allowAdsPastEnd;
    private boolean showRoadBlock;
    /**
     * Read from the extras, fed to adManager.reinit, refreshed from getPagesShown after each
     * landed page, and returned under "pages_since_last_ad" when finishing.
     */
    int pagesSinceLastAd;
    /**
     * meteringEnabled and showRoadBlock are derived in onCreate from the item's metering flag;
     * onPause finishes the activity if the current pager page is a RoadBlock while either is set.
     */
    private boolean meteringEnabled;
    NoContentPage noContentPage;
    /**
     * elapsedRealtime at the last onResume or the last item_viewed report; onPause measures the
     * resumed interval from it.
     */
    private long resumeElapsed;
    FlipPagerView pager;
    boolean flipmagAdded;
    /**
     * Y coordinate of the last ACTION_DOWN, used as the origin for swipe-dismiss distances.
     */
    private float touchStartY;

    /**
     * Handed to MetricsTracker.createForItem alongside sizeProvider whenever an ad manager is
     * created.
     */
    private kotlin.jvm.functions.Function1<MetricsTracker.AdPlacement, Object> adPlacementFunction;
    /**
     * Guards creating and replacing adManager, so the null check and assignment in updateAds
     * happen together.
     */
    private final Object adLock = new Object();

    public DetailActivity() {
        adsByPage = new SparseArray<>();
        sizeProvider = new DetailSizeProvider(this);
        adPlacementFunction = new AdPlacementFunction(this);
    }

    /**
     * Returns the pager's current page view, or null when there is no pager or the current index
     * is past the last page.
     */
    private View getCurrentPageView() {
        if (pager == null || pager.getCurrentViewIndex() >= pager.getNumberOfPages()) {
            return null;
        }
        return pager.getViewAt(pager.getCurrentViewIndex());
    }

    /**
     * Used when a fresh section is requested with no item: it subscribes to section changes,
     * starts a refresh without forcing, and meanwhile shows a NoContentPage as a single view.
     */
    private DetailView createSectionDetailView() {
        section.addListener(new SectionAddListener(this));
        FeedUpdater.refreshSection(section, false);
        noContentPage = new NoContentPage(this, section, navFrom, false);
        noContentPage.initialize();
        return new SimpleDetailView(noContentPage);
    }

    /**
     * Casts the current pager child to FlipmagDetailView; onCreate builds a pager only for flipmag
     * content, and calls this only on phones. More-stories results are delivered on the main
     * thread and dropped once the activity's lifecycle ends.
     */
    private void observePageLoads() {
        FlipmagDetailView detailView = (FlipmagDetailView) pager.getCurrentView().getChild();
        FlipboardManager.getInstance().getFlapClient2()
            .getMoreStories(currentItem, detailView.getPageLoadObservable())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext(new FlipmagSectionConsumer(this))
            .compose(LifecycleTransformer.bindTo(this))
            .subscribe(new ImageSubscriber());
    }

    private ArticleWebViewClient.WebViewListener createWebViewListener(DetailActivity detailActivity) {
        return new DetailToolbarCallback(this, detailActivity);
    }

    /**
     * Finishes first, then overrides the transition: a top-edge swipe slides the page out to the
     * bottom, otherwise out to the top.
     */
    private void closeDetail(boolean isSwipeDismissTop) {
        finish();
        if (isSwipeDismissTop) {
            overridePendingTransition(AnimRes.stay, AnimRes.slide_out_to_bottom);
        } else {
            overridePendingTransition(AnimRes.stay, AnimRes.slide_out_to_top);
        }
    }

    @Override
    public List<FeedItem> getItemsForReport() {
        // Reports are limited to the single item currently shown, which may be null if no item was
        // resolved.
        return Collections.singletonList(currentItem);
    }

    @Override
    protected void applyOrientation() {
        // Flipmag content follows the inherited orientation rule except on a device whose
        // manufacturer contains "amazon" with model "kftt", which is locked to portrait; all other
        // content lets the user rotate.
        if (isFlipmag) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            boolean supportOrientations = true;
            if (manufacturer.toLowerCase().contains("amazon")) {
                if (model.toLowerCase().equals("kftt")) {
                    supportOrientations = false;
                }
            }
            if (supportOrientations) {
                super.applyOrientation();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball events are consumed here and in dispatchTrackballEvent, so none reach the
        // views.
        return true;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected String getAmlUrlOverride() {
        // Prefers the current item's article URL and falls back to the inherited value when the
        // item, its article or the URL is missing.
        if (currentItem != null && currentItem.getArticle() != null && currentItem.getArticle().url != null) {
            return currentItem.getArticle().url;
        }
        return super.getAmlUrlOverride();
    }

    public void startNavigation(String navFrom) {
    }

    @Override
    public String getScreenName() {
        return "item";
    }

    void tryInsertAdPage() {
        // Must run on the UI thread and does nothing while any flip animation is running or when
        // the current page is not a flipmag view.
        FlipUtils.checkUiThread("tryInsertAdPage");

        if (pager.getRunningFlips() != 0) {
            return;
        }

        View currentView = pager.getCurrentView().getChild();

        if (!(currentView instanceof FlipmagDetailView)) {
            return;
        }

        FlipmagDetailView detailView = (FlipmagDetailView) currentView;

        int currentPageIdx = detailView.getCurrentPage();
        // Asks for an ad placement relative to the current page, using the item's topic ids; a
        // null result falls through to the unseen-ad path.
        MetricsTracker.AdPlacement p = this.adManager.nextAd(currentPageIdx, null,
                FeedItemHelper.getTopicIds(this.currentItem));
        if (p != null) {
            // The page index at which the ad page will be inserted.
            int packedPages = p.ad.getPage();
            if (p.asset != null) {
                int totalPages = detailView.getPageCount();
                // When allowAdsPastEnd is false the asset ad is requested regardless of page
                // count; when true it is requested only for a page inside the magazine.
                if (!allowAdsPastEnd || packedPages < totalPages) {
                    String imageDownloadUrl = p.asset.url;
                    io.reactivex.Observable observable;
                    // Downloads the asset bytes and delivers them on the main thread; with no
                    // asset URL an empty observable still lets FlipmagAdCallback subscribe,
                    // receiving only completion.
                    if (imageDownloadUrl != null) {
                        observable = Downloader.observeBytes(imageDownloadUrl)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(LifecycleTransformer.bindTo(this))
                            .doOnNext(new AdPageBytesConsumer(this));
                    } else {
                        observable = io.reactivex.Observable.empty();
                    }

                    observable.subscribe(new FlipmagAdCallback(this, packedPages, p, detailView));
                }
            } else if (p.ad.item != null && p.adView != null && p.ad.item.isMraidAdxFullBleed()) {
                this.adsByPage.put(packedPages, p.ad);
                detailView.addAdPage(packedPages, p.adView);
            }
        } else if (adManager.unseenAd != null) {
            // Spacing for an unseen ad counts from the highest page that already holds an ad, or
            // page 0 when none does.
            int lastVisiblePage = 0;
            if (adsByPage.size() > 0) {
                lastVisiblePage = adsByPage.keyAt(adsByPage.size() - 1);
            }
            int currentPage = detailView.getCurrentPage();
            // For example, ads at {3}, min_pages_before_shown 4 and current page 5 give max(7, 6)
            // = 7, which is more than one page ahead, so nothing is inserted; at current page 6
            // the result 7 equals the next page and is inserted if the magazine has more than 7
            // pages.
            int nextAdPage = Math.max(lastVisiblePage + adManager.unseenAd.min_pages_before_shown, currentPage + 1);
            if (nextAdPage < detailView.getPageCount() && nextAdPage <= currentPage + 1) {
                // Only video ads are placed on this path; unseenAd is cleared after insertion so
                // the same ad is not added twice.
                if (adManager.unseenAd.item != null && adManager.unseenAd.item.isVideoAd()) {
                    this.adsByPage.put(nextAdPage, adManager.unseenAd);
                    VideoAdItemView v = (VideoAdItemView) LayoutInflater.from(this).inflate(LayoutResources.item_video_ad, detailView, false);
                    v.setItem(section, adManager.unseenAd.item);
                    detailView.addAdPage(nextAdPage, v);
                    adManager.unseenAd = null;
                }
            }
        }

    }

    /**
     * Builds the ad manager on first use, or rebuilds it when force is set, reinitialising it with
     * the width and the carried pagesSinceLastAd; then reports the current flipmag page as landed.
     * Does nothing without an item or a pager.
     */
    void updateAds(int width, boolean force) {
        FeedItem item = this.currentItem;
        if (item != null && pager != null) {
            boolean dirty = false;
            if (adManager != null) {
                if (force) {
                    // The old manager is discarded before being replaced, under the lock so no
                    // other caller sees a half-replaced manager.
                    synchronized (adLock) {
                        adManager.discardAd();
                        adManager = MetricsTracker.createForItem(section.getRemoteId(), item, sizeProvider, adPlacementFunction);
                    }
                    dirty = true;
                }
            } else {
                synchronized (adLock) {
                    // Re-checked inside the lock so two concurrent callers create only one
                    // manager.
                    if (adManager == null) {
                        adManager = MetricsTracker.createForItem(section.getRemoteId(), item, sizeProvider, adPlacementFunction);
                        dirty = true;
                    }
                }
            }

            if (dirty) {
                adManager.reinit(width, pagesSinceLastAd, 0, FeedItemHelper.getTopicIds(item));
            }

            View currentView = pager.getCurrentView().getChild();

            if (currentView instanceof FlipmagDetailView) {
                int page = ((FlipmagDetailView) currentView).getCurrentPage();
                // Null when no ad was placed on this page.
                Ad adOnPage = adsByPage.get(page);
                adManager.onPageLanded(page, adOnPage, 0, FeedItemHelper.getTopicIds(item), null);
                // Keeps the count current so it can be handed back from finish and reused by the
                // next detail screen.
                pagesSinceLastAd = adManager.getPagesShown();
            }
        }
    }

    private void handleSwipeDismiss(MotionEvent ev) {
        // Active only for flipmag content opened from the briefing; each non-down event is
        // compared against the Y recorded at ACTION_DOWN, so a single move can close the screen.
        if (openedFromBriefing && isFlipmag && currentDetailView instanceof FlipmagDetailView) {
            FlipmagDetailView fmdv = (FlipmagDetailView) currentDetailView;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = ev.getY();
            } else if (fmdv.getCurrentPage() == 0 && ev.getY() - touchStartY > minSwipeDistance) {
                closeDetail(true);
            } else if (fmdv.getCurrentPage() == fmdv.getPageCount() - 1 && touchStartY - ev.getY() > maxSwipeDistance) {
                closeDetail(false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pinch handling runs only when zoom is enabled and a pager is shown; otherwise a web view
        // toggles screenshots instead.
        if (FlipboardManager.getInstance().isZoomEnabled() && !isSingleView) {
            // Action 0 is ACTION_DOWN, which starts a new gesture and resets the pointer count.
            if (ev.getAction() == 0) {
                pinchPointerCount = ev.getPointerCount();
            } else {
                pinchPointerCount = Math.max(ev.getPointerCount(), pinchPointerCount);
            }
            int action = ev.getAction();
            if (ev.getPointerCount() == 2) {
                float x = Math.abs(ev.getX(0) - ev.getX(1));
                float y = Math.abs(ev.getY(0) - ev.getY(1));
                double distance = Math.sqrt(Math.pow(x, 2.0d) + Math.pow(y, 2.0d));
                ViewGroup rootView = (ViewGroup) this.getRootView();
                if (rootView == null || rootView.getChildCount() == 0) {
                    return false;
                }
                View subject = rootView.getChildAt(0);
                if (pinchStartDistance > 0.0d) {
                    // Scale is capped at 1, so only pinching inward shrinks the root's first
                    // child; starting at 400 px and reaching 300 px gives 0.75.
                    float scale = Math.min(1.0f, (float) (distance / pinchStartDistance));
                    subject.setScaleX(scale);
                    subject.setScaleY(scale);
                }
                // 261 is ACTION_POINTER_DOWN for the second pointer; the start distance is
                // captured there or on ACTION_DOWN.
                if ((action == 0) || (action == 261)) {
                    pinchStartDistance = distance;
                }
                // ACTION_UP or a pointer-up action ends the pinch.
                boolean pinch = (action == 1) || ((action & 6) == 6);
                if (pinch) {
                    // A two-finger pinch that ends close to its start distance closes the detail view
                    if (pinchStartDistance > 0.0d && distance <= pinchStartDistance * 1.1d && pinchPointerCount == 2) {
                        // Launched from within the app it fades out; otherwise the inherited back
                        // handling runs.
                        if (launchedByFlipboard) {
                            finishWithFade = true;
                            finish();
                        } else {
                            handleBackPress();
                        }
                        return true;
                    }
                    // Reset so the next pinch measures from its own start.
                    pinchStartDistance = 0.0d;
                }
            }
        } else if (this.webDetailView != null) {
            boolean z;
            // Screenshots stay enabled unless a single finger touches a web view that is scrolled
            // horizontally.
            if (this.webDetailView.getWebView() == null || this.webDetailView.getWebView().getScrollX() == 0 || ev.getPointerCount() > 1) {
                z = true;
            } else {
                z = false;
            }
            setScreenshotEnabled(z);
        }
        handleSwipeDismiss(ev);
        // An IllegalArgumentException from view dispatch is logged and the event is reported as
        // unhandled instead of crashing.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            Logger.MAIN.errorThrowable(iae);
            return false;
        }
    }

    @Override
    public void finish() {
        Intent i = new Intent();
        if (section != null) {
            // Adds the time since the last resume to the inherited active time before emitting the
            // section usage reference.
            long activeTime = this.activeTime;
            if (resumeTime > 0) {
                activeTime += System.currentTimeMillis() - this.resumeTime;
            }
            SectionUsageTracker.sectionEvents.emit(new SectionRef(section.getRemoteId(), activeTime));
        }
        i.putExtra("pages_since_last_ad", pagesSinceLastAd);
        // Result code 3 carries pages_since_last_ad back to the launching activity for ad spacing.
        setResult(3, i);
        super.finish();
        // Must follow super.finish so the fade-out overrides the default exit animation.
        if (finishWithFade) {
            overridePendingTransition(0, AnimRes.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        // A web view first gets the chance to consume back, for example to go back in its own
        // history; single views and pager pages are checked separately.
        if (this.isSingleView && this.currentDetailView != null && (this.currentDetailView.getView() instanceof WebDetailView)) {
            if (((WebDetailView) this.currentDetailView.getView()).handleBackPress()) {
                return;
            }
        } else if ((getCurrentPageView() instanceof WebDetailView) && ((WebDetailView) getCurrentPageView()).handleBackPress()) {
            return;
        }
        // Otherwise the topmost back-stack fragment is removed and popped; only when there is none
        // does the activity itself go back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            android.support.v4.app.FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            Fragment f = getSupportFragmentManager().findFragmentById(entry.getId());
            if (f != null) {
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(f);
                ft.commit();
                getSupportFragmentManager().popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }

    public void onCloseCornerPressed(View v) {
        handleBackPress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied after each configuration change, such as rotation.
        applyFullscreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DetailView view;
        super.onCreate(savedInstanceState);
        // The inherited onCreate may already have finished the activity, in which case nothing is
        // built.
        if (!isFinishing()) {
            Bundle extras = getIntent().getExtras();
            // Proceeds only with a resolved section or more than one extra; otherwise it logs and
            // finishes.
            if (section != null || (extras != null && extras.size() > 1)) {
                // Finishes with a toast only when the network is unavailable and the connection
                // type reads "disabled"; other offline states continue.
                if (!FlipboardManager.getInstance().getNetworkManager2().isNetworkAvailable()) {
                    String type = FlipboardManager.getInstance().getNetworkManager2().getConnectionType();
                    if (type != null && type.equals("disabled")) {
                        StatusToast.showMessage(this, getResources().getString(StringIds.network_not_available));
                        finish();
                        return;
                    }
                }
                setBottomSheetMode(true);
                setUsesBottomSheet(true);
                openedFromBriefing = getIntent().getBooleanExtra("opened_from_briefing", openedFromBriefing);

                minSwipeDistance = DisplayUtils.dpToPx(this, 14F);
                maxSwipeDistance = DisplayUtils.dpToPx(this, 120F);
                pagesSinceLastAd = extras.getInt("pages_since_last_ad");
                // When launched from the widget, the activity does not count as launched by Flipboard.
                boolean launchedByWidget = extras.getBoolean("extra_opened_from_widget", false);
                // A widget launch clears launchedByFlipboard, which makes the section load its
                // items and changes pinch-close and toolbar behaviour.
                launchedByFlipboard &= !launchedByWidget;
                if (item != null) {
                    boolean isItemFromCurrentSection;
                    // The item counts as from this section only when its content service equals
                    // the section's service.
                    if (item.getContentService() != null && item.getContentService().equals(section.getService())) {
                        isItemFromCurrentSection = true;
                    } else {
                        isItemFromCurrentSection = false;
                    }
                    meteringEnabled = item.getMeteringEnabled() && isItemFromCurrentSection;
                    // The roadblock is shown for metered items from this section, or on phones
                    // when the item's service is metering-free.
                    showRoadBlock = item.getMeteringEnabled() && (isItemFromCurrentSection || FlipboardManager.getInstance().isPhone() && FlipboardManager.getInstance().isMeteringFree(item.getContentService()));
                }
                String activeItemId;
                // Saved state takes precedence over the intent so a recreated activity reopens the
                // item that was shown.
                if (savedInstanceState != null && savedInstanceState.containsKey("extra_current_item")) {
                    activeItemId = savedInstanceState.getString("extra_current_item");
                } else {
                    activeItemId = extras.getString("extra_current_item");
                }
                if (section != null) {
                    currentItem = section.findItem(activeItemId);
                    currentItem = FeedItemHelper.unwrapActivityItem(currentItem);
                    // If the section no longer holds the item, it is rebuilt from the JSON saved
                    // in onSaveInstanceState and added back to the section.
                    if (currentItem == null && savedInstanceState != null) {
                        String itemJson = savedInstanceState.getString("state_item_json");
                        if (itemJson != null) {
                            currentItem = JsonHelper.fromJson(itemJson, FeedItem.class);
                            if (!(section == null || currentItem == null)) {
                                section.addItems(Collections.singletonList(currentItem));
                            }
                        }
                    }
                    if (!this.launchedByFlipboard) {
                        if (launchedByWidget) {
                            UsageEvents.logWidgetTap(getIntent(), this.section.getRemoteId(), activeItemId, this.currentItem);
                        }
                        section.loadItems();
                    }
                }
                navFrom = extras.getString("flipboard_nav_from");
                FeedItem paramItem = this.currentItem;
                // Without a resolved item, a synthetic item carrying the requested id, plus the
                // referring ad when its id is positive, is used only for read marking and entry
                // logging.
                if (paramItem == null) {
                    paramItem = new FeedItem("synthetic-client-unknown-item-type");
                    paramItem.setId(activeItemId);
                    int refAdId = extras.getInt("extra_referring_ad_id");
                    if (refAdId > 0) {
                        Ad ad = new Ad();
                        ad.ad_id = refAdId;
                        ad.ad_type = extras.getString("extra_referring_ad_type");
                        paramItem.setAdHolder(new MetricsTracker.AdPlacement(ad));
                    }
                }
                markItemRead(null, paramItem, section);
                logItemEnter(paramItem, section, navFrom, null);

                MeteringHelper.State meteringState = MeteringHelper.getState(this, item);
                // The roadblock replaces the content only when the metering state is NONE; its
                // three click listeners share the item's service.
                if (showRoadBlock && meteringState == MeteringHelper.State.NONE) {
                    RoadBlock roadBlock = (RoadBlock) View.inflate(this, LayoutResources.nyt_roadblock, null);
                    String service = item.getContentService();
                    roadBlock.setService(service);
                    roadBlock.setLogoClickListener(new RoadBlockLogoListener(this, service));
                    roadBlock.setSubscribeClickListener(new RoadBlockSubscribeListener(this, roadBlock, service));
                    roadBlock.setSignInClickListener(new RoadBlockSignInListener(this, roadBlock, service));
                    view = new SimpleDetailView(roadBlock);
                    isSingleView = true;
                } else {
                    if (extras.getBoolean("section_fetch_new", false)) {
                        fetchNewSection = true;
                    }
                    // Launched from the share stream, the origin section is looked up by id,
                    // created and added to the user if missing, or defaults to the current
                    // section.
                    launchedBySstream = extras.getBoolean("extra_launched_by_sstream", false);
                    if (launchedBySstream) {
                        flipboardButtonTitle = extras.getString("extra_flipboard_button_title");
                        String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                        if (originSectionId != null) {
                            originSection = flipboardManager.getCurrentUser().findSectionById(originSectionId);
                            if (originSection == null) {
                                originSection = new Section(originSectionId, null, null, null, null, false);
                                flipboardManager.getCurrentUser().addSection(originSection, true, true, null, navFrom);
                            }
                        } else {
                            originSection = section;
                        }
                    }
                    // Bundle-driven content wins over the item: an image URL or an open URL always
                    // gives a single view.
                    if (extras.containsKey("detail_image_url")) {
                        view = createDetailViewFromBundle(extras);
                        isSingleView = true;
                    } else if (extras.containsKey("detail_open_url")) {
                        view = createDetailViewFromBundle(extras);
                        isSingleView = true;
                    } else if (item == null && fetchNewSection) {
                        if (section != null) {
                            view = createSectionDetailView();
                            isSingleView = true;
                        } else {
                            view = null;
                            fetchNewSection = false;
                            CrashReporter.reportException(new IllegalStateException("Section null from sstream"), null);
                        }
                    } else {
                        if (currentItem != null) {
                            view = createDetailView(currentItem);
                            MeteringHelper.recordMetering(this, currentItem);
                            // Only flipmag content goes into a pager; every other item type is a
                            // single view.
                            isSingleView = !isFlipmag;
                        } else {
                            view = null;
                        }
                    }
                }
                // A null view still proceeds when fetchNewSection is set; otherwise the activity
                // falls through to the error path below.
                if (view != null || fetchNewSection) {
                    if (!isSingleView) {
                        pager = new DetailPager(this, this, PullRefreshConfigProvider.instance.getPullRefreshConfig());
                        pager.setShouldHaveFlipToRefresh(false);
                        // Pager events are filtered and handled on the main thread until the
                        // activity's lifecycle ends.
                        AppEvents.events().filter(new FlipPagerFilter(this)).compose(LifecycleTransformer.bindTo(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new PagerLoadConsumer(this)).subscribe();
                        pager.addPage(view, null);
                        attachPager(pager);
                        if (FlipboardManager.getInstance().isPhone()) {
                            observePageLoads();
                        }
                        setContentView(pager);
                        currentDetailView = view;
                    } else {
                        currentDetailView = view;
                        if (currentDetailView != null) {
                            setContentView(currentDetailView.getView());
                        }
                    }

                    if (item != null && pager != null) {
                        int idx = pager.getCurrentViewIndex();
                        io.reactivex.Observable.empty()
                            .compose(LifecycleTransformer.bindTo(this))
                            .observeOn(io.reactivex.schedulers.Schedulers.computation())
                            .doOnNext(new FeedLoadConsumer(this, idx))
                            .subscribe();

                        // Flip events are mapped to flipmag pages on a computation thread,
                        // filtered for idle flips, then handled on the main thread.
                        AppEvents.events().filter(new PagerFlipFilter(this)).compose(LifecycleTransformer.bindTo(this)).observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new FlipmagPageFunction(this, idx)).filter(new IdleFlipFilter(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new DetailPageRefreshConsumer(this)).subscribe();
                    }

                    UserEngagement.recordDetailView();

                    TermsOfUse.showTermsDialog(this, "detail");

                    String targetAction = extras.getString("extra_target_action");

                    // Scrolling to comments or to the flip action is posted to the bottom sheet so
                    // it runs after layout.
                    if ("extra_target_comment".equals(targetAction)) {
                        bottomSheet.post(new ScrollToCommentsRunnable(this));
                        return;
                    } else if ("extra_target_flip".equals(targetAction)) {
                        bottomSheet.post(new ScrollToFlipRunnable(this));
                        return;
                    } else {
                        return;
                    }
                }
                // Reached when no view could be built and no section fetch was requested.
                Logger.MAIN.debug("exiting, can't find a fitting detailview", new Object[0]);
                CrashReporter.reportException(new IllegalStateException("can't find a fitting detailview"),
                    "section is " + this.section + ", item id is " + itemId + ", extras: " + extras);
                // A widget launch leaves through back handling instead of a plain finish.
                if (launchedByWidget) {
                    handleBackPress();
                } else {
                    finish();
                }
            } else {
                // No section and at most one extra: there is nothing to show.
                Logger.MAIN.debug("exiting, no section present", new Object[0]);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ad manager is discarded before the item_viewed report is logged with the current
        // pager page.
        if (adManager != null) {
            adManager.discardAd();
        }

        View currentView = null;
        if (pager != null) {
            int currentIndex = pager.getCurrentViewIndex();
            // Guards against a current index past the last page; without a pager the view passed
            // is null.
            if (pager.getNumberOfPages() > currentIndex) {
                currentView = pager.getViewAt(currentIndex);
            }
        }
        this.logItemViewed(this.currentItem, currentView);
        if (webDetailView != null && webDetailView.getWebView() != null) {
            // Loading a blank page into the web view when the activity is destroyed.
            webDetailView.getWebView().loadUrl("about:blank");
        }
    }

    public void onDetailImageClicked(View v) {
        // Ignored while a touch is active or down, so a tap during a flip or drag does nothing.
        if (!FlipboardManager.getInstance().isTouchActive() && !FlipboardManager.getInstance().isTouchDown()) {
            Object t = v.getTag();
            if (t instanceof FeedItem) {
                FeedItem item = (FeedItem) t;
                if (item.isImage()) {
                    // Images open in a nested detail screen with request code 101; videos go to
                    // the video launcher; other tags are ignored.
                    startActivityForResult(ActivityNavigator.buildDetailIntent(this, item.getId(), this.section.getRemoteId(), true, "detail"), 101);
                } else if (item.isVideo()) {
                    VideoLauncher.launchFeedVideo(this, section.getRemoteId(), null, item, null, "detail", false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the resumed interval to totalActiveTime; onResume restarts the interval.
        totalActiveTime += SystemClock.elapsedRealtime() - resumeElapsed;
        if (pager != null && pager.getNumberOfPages() > 0) {
            // Under metering, leaving while a RoadBlock is the current pager page finishes the
            // activity.
            if (meteringEnabled || showRoadBlock) {
                View currentView = pager.getViewAt(pager.getCurrentViewIndex());
                if (currentView instanceof RoadBlock) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new active-time interval that onPause closes.
        resumeElapsed = SystemClock.elapsedRealtime();
        int i = 0;
        if (pager != null) {
            i = pager.getCurrentViewIndex();
        }
        io.reactivex.Observable.empty()
            .compose(LifecycleTransformer.bindTo(this))
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .doOnNext(new ResumeItemConsumer(this, i))
            .subscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved only when a pager exists, but the JSON is saved for any current item;
        // onCreate uses the id first and the JSON as a fallback.
        if (pager != null && currentItem != null && currentItem.getId() != null) {
            outState.putString("extra_current_item", currentItem.getId());
        }
        if (currentItem != null) {
            outState.putString("state_item_json", JsonHelper.toJson(currentItem));
        }
    }

    @Override
    public void startActivity(Intent intent) {
        boolean isFlipmagIntent = false;
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW") && intent.getCategories() != null && intent.getCategories().contains("android.intent.category.BROWSABLE")) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.contains("flipmag://")) {
                isFlipmagIntent = true;
            }
            if (isFlipmagIntent) {
                return;
            }
        }
        super.startActivity(intent);
    }

    private static boolean bindToolbar(FLToolbar toolbar, final DetailActivity activity) {
        // Sets social actions only when an item is present; the last flag is true unless the
        // screen was opened from the briefing, read from both the extra and the field. It always
        // returns true.
        if (activity.item != null) {
            ItemFromServer primaryItem = activity.item.getPrimaryItem();
            toolbar.setSocialActions(activity.section, activity.item, true, primaryItem.getCanReply(), activity.item, "detail", activity.getIntent().getBooleanExtra("opened_from_briefing", false) || activity.openedFromBriefing ? false : true);
        }
        toolbar.tintMenuIcons();
        return true;
    }

    public static void bindToolbarOrSocialBar(View detailHeader, FeedItem item, DetailActivity activity) {
        boolean z = false;
        // Falls back to the toolbar when the item or its id is missing or the header has no social
        // bar.
        if (item == null || item.getId() == null || detailHeader.findViewById(ViewIds.social_bar) == null) {
            if (detailHeader.findViewById(ViewIds.toolbar) != null) {
                FLToolbar toolbar = (FLToolbar) detailHeader.findViewById(ViewIds.toolbar);
                Menu menu = toolbar.getMenu();
                if (activity.item != null) {
                    bindToolbar(toolbar, activity);
                } else if (activity.detailImageUrl != null) {
                    // With no item but an image URL, the toolbar offers saving the image to the
                    // device.
                    menu.add(0, FLToolbar.saveImageMenuId, 0, StringIds.save_image_to_device);
                    toolbar.addMenuItemListener(new SaveImageMenuListener(activity));
                }
                String navFrom = null;
                if (activity.openedFromBriefing) {
                    navFrom = activity.navFrom;
                }
                toolbar.setHeaderConfig(true, !activity.launchedByFlipboard, navFrom);
                // Share-stream launches with an origin section give a web header URL actions.
                if (activity.launchedBySstream && activity.originSection != null && detailHeader instanceof WebDetailView) {
                    toolbar.setUrlActions((WebDetailView) detailHeader, activity.originSection, activity.navFrom);
                    return;
                }
                return;
            }
            return;
        }
        SocialBarTablet socialBar = (SocialBarTablet) detailHeader.findViewById(ViewIds.social_bar);
        // 0 is View.VISIBLE.
        socialBar.setVisibility(0);
        FeedItem item2 = activity.section.findItemById(item.getId());
        if (!activity.getIntent().getBooleanExtra("opened_from_briefing", false) && !activity.openedFromBriefing) {
            z = true;
        }
        // If the section holds an album with this id, the album is bound instead of the given
        // item.
        FeedItem magCell = item2 == null || !item2.isAlbum() ? item : item2;
        socialBar.bind(magCell, activity.section, z);
        if (activity.launchedBySstream && activity.originSection != null) {
            socialBar.setupBackButton(activity.originSection, activity.navFrom, activity.flipboardButtonTitle);
        }
    }

    DetailView createDetailView(FeedItem item) {
        // Returns null for a null item.
        if (item == null) {
            return null;
        }
        DetailView view;
        MeteringHelper.State meteringState = MeteringHelper.getState(this, item);
        // A FlipmagDetailView is built only when the item has a source magazine URL and the
        // metering state is not NONE; otherwise the view follows the item type.
        if (item.getSourceMagazineURL() == null || meteringState == MeteringHelper.State.NONE) {
            if (item.isImage()) {
                // Image views disable screenshots and close on a single tap with the fade-out
                // exit.
                setScreenshotEnabled(false);
                view = new SimpleDetailView(new DetailImageItemView(this, this.section, item));
                ((DetailImageItemView) view.getView()).setOnSingleTapListener(new ImageZoomFinishListener(this));
                this.finishWithFade = true;
            } else if (item.isVideo()) {
                view = new SimpleDetailView((VideoDetailView) View.inflate(this, LayoutResources.detail_item_video, null));
                ((VideoDetailView) view.getView()).setItem(item);
            } else if (item.isAMP()) {
                // AMP items and all other non-image, non-video items both get a WebDetailView
                // stored in webDetailView.
                this.webDetailView = new WebDetailView(this, item, createWebViewListener(this));
                view = new SimpleDetailView(this.webDetailView);
            } else {
                this.webDetailView = new WebDetailView(this, item, createWebViewListener(this));
                view = new SimpleDetailView(this.webDetailView);
            }
        } else {
            String sectionTitle;
            if (this.section != null) {
                sectionTitle = this.section.getSectionTitle();
            } else {
                sectionTitle = null;
            }
            view = new FlipmagDetailView(this, item, sectionTitle);
            this.isFlipmag = true;
        }
        // Briefing launches attach a web listener to whichever web view this call built.
        if (this.openedFromBriefing && webDetailView != null) {
            this.webDetailView.getWebView().webListener = new DetailWebListener(this);
        }

        return view;
    }

    private DetailView createDetailViewFromBundle(Bundle extras) {
        FrameLayout view;
        // Precedence is image URL, then inline HTML, then URL; with none of them the
        // SimpleDetailView wraps a null view.
        if (extras.containsKey("detail_image_url")) {
            setScreenshotEnabled(false);
            this.detailImageUrl = extras.getString("detail_image_url");
            DetailImageItemView imageItemView = new DetailImageItemView(this, this.detailImageUrl, null);
            imageItemView.setOnSingleTapListener(new ImageZoomFinishListener(this));
            this.finishWithFade = true;
            view = imageItemView;
        } else {
            if (extras.containsKey("flipmag_show_html")) {
                this.webDetailView = new WebDetailView(this, createWebViewListener(this));
                this.webDetailView.loadHtml(extras.getString("flipmag_show_html"));
                view = this.webDetailView;
            } else {
                if (extras.containsKey("detail_open_url")) {
                    this.webDetailView = new WebDetailView(this, createWebViewListener(this));
                    // The wide viewport defaults to on when "use_wide_viewport" is absent.
                    this.webDetailView.loadUrlWithWideViewport(extras.getString("detail_open_url"), extras.getBoolean("use_wide_viewport", true));
                    view = this.webDetailView;
                } else {
                    view = null;
                }
            }
        }

        return new SimpleDetailView(view);
    }

    void setDetailView(DetailView view) {
        // A flipmag view is placed into a new pager whose events are handled until the activity's
        // lifecycle ends; any other view is set directly.
        if (view instanceof FlipmagDetailView) {
            pager = new FlipmagPager(this, this, PullRefreshConfigProvider.instance.getPullRefreshConfig());
            AppEvents.events().filter(new FlipPagerErrorHandler(this)).compose(LifecycleTransformer.bindTo(this)).doOnNext(new FlipmagPageConsumer(this)).subscribe(new FlipPagerLoadConsumer(this));
            pager.setShouldHaveFlipToRefresh(false);
            pager.addPage(view, null);
            attachPager(pager);
            setContentView(pager);
            return;
        }
        setContentView(view.getView());
    }

    private void attachPager(FlipPagerView pager) {
        this.pager = pager;
        // Keeps currentDetailView in step with the pager's current page.
        currentDetailView = pager.getCurrentView().getPage();
    }

    void launchServiceLogin(MeteringExitTarget tappedView, String service, boolean subscribing) {
        String navFrom = tappedView.getViewType().toString();
        boolean loadedUrlFromService = false;
        // When subscribing, the service's subscribe web link is tried first; the login screen
        // opens only if no link exists or the URL handler did not handle it.
        if (subscribing) {
            ConfigService service2 = FlipboardManager.getInstance().getConfigService(service);
            if (!(service2 == null || TextUtils.isEmpty(service2.subscribeWebLink))) {
                loadedUrlFromService = FlipboardUrlHandler.handleUri(this, Uri.parse(service2.subscribeWebLink), navFrom, null);
            }
        }
        if (!loadedUrlFromService) {
            Intent intent = new Intent(this, ServiceLoginActivity.class);
            intent.putExtra("service", service);
            intent.putExtra("extra_nav_from", navFrom);
            if (subscribing) {
                intent.putExtra("subscribe", true);
                // The tapped view records whether the exit was a subscribe or a sign-in before the
                // activity starts the login screen and finishes.
                tappedView.setExitPath(MeteringHelper.ExitPath.subscribe);
            } else {
                tappedView.setExitPath(MeteringHelper.ExitPath.signIn);
            }
            intent.putExtra("extra_usage_login_opened_from", navFrom);
            startActivity(intent);
            finish();
        }
    }

    private void markItemRead(View newSelectedView, FeedItem item, Section section2) {
        if (item != null && item.getCanRead()) {
            // Only unread, readable items are touched: the item is set active and then cleared at
            // once.
            if (!item.isRead()) {
                FlipboardManager.getInstance().setActiveItem(section2, item);
                FlipboardManager.getInstance().setActiveItem(section2, (FeedItem) null);
            }
        }
    }

    public static void logItemEnter(FeedItem item, Section section, String navFrom, String displayStyle) {
        if (item != null) {
            UsageEvent event = UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.enter, section, item, null);
            // Post items also record their media style as the method.
            if (item.isPost()) {
                event.set(UsageEvent.CommonEventData.method, UsageEvents.getItemMediaStyle(item));
            }
            FeedSectionLink topicSectionLink = item.getTopicSectionLink();
            // Without a topic section link, target_id is set to null.
            String topicTag = topicSectionLink != null ? topicSectionLink.topicTag : null;
            event.set(UsageEvent.CommonEventData.target_id, topicTag);
            event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            if (displayStyle != null) {
                event.set(UsageEvent.CommonEventData.display_style, displayStyle);
            }
            // After the usage event is submitted, a view_item analytics event carries the id,
            // source and, when present, title and type.
            event.submit(true);

            Bundle firebaseEvent = new Bundle();
            firebaseEvent.putString("item_id", item.getId());
            firebaseEvent.putString("source", navFrom);
            if (item.getTitle() != null) {
                firebaseEvent.putString("item_name", item.getTitle());
            }
            if (item.getType() != null) {
                firebaseEvent.putString("content_type", item.getType());
            }
            FlipboardManager.getInstance().getFirebaseAnalytics2().logEvent("view_item", firebaseEvent);
        }
    }

    public static void logItemViewed(FeedItem item, Section section, boolean success, int flips, int pages, long time, String navFrom, String displayStyle) {
        if (item != null) {
            UsageEvent event = UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.viewed, section, item, null);
            if (item.isPost()) {
                event.set(UsageEvent.CommonEventData.method, UsageEvents.getItemMediaStyle(item));
            }
            // success is added only when true, time only when positive and pages only when
            // positive; flip count and nav_from are always set.
            if (success) {
                event.set(UsageEvent.CommonEventData.success, Integer.valueOf(1));
            }
            event.set(UsageEvent.CommonEventData.flip_count, Integer.valueOf(flips)).set(UsageEvent.CommonEventData.nav_from, navFrom);
            if (time > 0) {
                event.set(UsageEvent.CommonEventData.time_spent, Long.valueOf(time));
            }
            if (pages > 0) {
                event.set(UsageEvent.CommonEventData.page_num, Integer.valueOf(pages));
            }
            if (displayStyle != null) {
                event.set(UsageEvent.CommonEventData.display_style, displayStyle);
            }
            event.submit(true);
        }
    }

    private void logItemViewed(FeedItem item, View view) {
        if (item != null) {
            int pagesViewed;
            // Pages count only for flipmag views; all other views report 0.
            if (view instanceof FlipmagDetailView) {
                pagesViewed = ((FlipmagDetailView) view).getPageCount();
            } else {
                pagesViewed = 0;
            }
            long time_spent = totalActiveTime;
            // Times above 43,200,000 ms (12 hours) or below zero are reported as an error and
            // logged as 0.
            if (time_spent > 43200000 || time_spent < 0) {
                CrashReporter.reportException(new IllegalStateException("time_spent on item_viewed event is too high/low to be accurate"), "time_spent=" + time_spent);
                time_spent = 0;
            }
            logItemViewed(item, section, success, flipCount, pagesViewed, time_spent, navFrom, null);
            // Counters reset and the active-time origin restarts, so a later report for another
            // item starts from zero.
            success = false;
            flipCount = 1;
            totalActiveTime = 0;
            resumeElapsed = SystemClock.elapsedRealtime();
        }
    }
}
