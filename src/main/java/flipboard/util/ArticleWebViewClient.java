/*
 * Drives an article WebView: it serves some requests from cached or downloaded bytes, sends
 * clicked links to in-app handlers, other apps or the view itself, and reports page progress.
 * shouldInterceptRequest decides whether to intercept, resolveFlipmagUrl may swap in a remembered
 * script URL, and buildCachedResponse fetches the bytes and counts usage. shouldOverrideUrlLoading
 * tries its handlers in a fixed order and returns true once one of them takes the URL. The
 * firstPage flag, cleared after the first onPageFinished, separates the initial load from later
 * navigation for the history and external-navigation callbacks.
 */
package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.R;
import app.links.LinkOpener;
import app.util.DisplayUtils;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLWebView;
import flipboard.gui.StatusToast;
import flipboard.model.FeedItem;
import flipboard.service.ConfigProvider;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class ArticleWebViewClient extends WebViewClient {

    public static final Logger log = Logger.getLogger("FLWebViewClient");

    /**
     * Used with find(), so a match anywhere in the URL is enough to send a link to the video
     * launcher instead of loading it.
     */
    private static final Pattern videoUrlPattern = Pattern.compile("(.*youtube.com/watch\\?v=.*)|(.*vimeo.com/.*\\d+)");

    /**
     * Matched with matches() against the last encoded path segment, so the whole segment must fit,
     * e.g. flipmag-core.js.
     */
    private static final Pattern flipmagScriptPattern = Pattern.compile("flipmag-.*.js");

    /**
     * True until the first onPageFinished. While it is true, the history size is reported and
     * external launches call onExternalNavigation.
     */
    private boolean firstPage = true;

    protected Context context;

    /**
     * When false, load errors are only logged and a failed mailto shows no toast. The public
     * constructor always passes true.
     */
    private boolean showErrorDialogs;

    private WebViewListener listener;

    private final FeedItem item;

    /**
     * Both flags are read once from config at construction. shouldInterceptRequest uses them to
     * decide whether to serve requests itself.
     */
    private final boolean allowPreloadedContent;
    private final boolean allowImageSharing;

    public ArticleWebViewClient(Context context, FeedItem item) {
        this(context, item, true);
    }

    private ArticleWebViewClient(Context context, FeedItem item, boolean showErrorDialogs) {
        this.context = context;
        this.showErrorDialogs = showErrorDialogs;
        this.item = item;
        this.allowPreloadedContent = ConfigProvider.getConfigSetting().getAllowUsingPreloadedArticleContent();
        this.allowImageSharing = ConfigProvider.getConfigSetting().getAllowSharingImageData();
    }

    /**
     * Builds type/subtype, e.g. text/html. Returns the type alone when the subtype is null, and
     * null for a null media type.
     */
    private static String mediaTypeString(okhttp3.MediaType mediaType) {
        if (mediaType != null) {
            String type = mediaType.type();
            String subtype = mediaType.subtype();
            if (type == null || subtype == null) {
                return type;
            }
            return type + "/" + subtype;
        }
        return null;
    }

    /**
     * Loads the requested resource through the image loader (for images) or the downloader
     * and wraps the bytes for WebKit. Returns null when nothing usable was loaded.
     */
    private WebResourceResponse buildCachedResponse(okhttp3.HttpUrl url) {
        boolean isImage = isImageUrl(url);
        Pair<byte[], okhttp3.MediaType> result;

        // The image test looks only at the path extension; image URLs go through the image
        // loader's cached bytes and all others through the downloader.
        if (isImage) {
            result = ImageManager.createRequestBuilder(context).load(url.toString()).cachedBytes();
        } else {
            result = Downloader.fetchBytesDefault(url.toString());
        }

        byte[] bytes = null;
        String mediaType = null;
        String encoding = null;
        if (result != null) {
            bytes = result.first;
            mediaType = mediaTypeString(result.second);
            encoding = getCharsetName(result.second);
        }

        // Empty bytes or an unknown media type produce null, so the caller falls back to the
        // default network load.
        if (bytes != null && mediaType != null && bytes.length > 0) {
            // usage statistics: images, flipmag content and everything else are counted separately
            AtomicInteger counter = FeedItemHelper.usedCount;
            AtomicLong sizeCounter = FeedItemHelper.usedSize;
            // The bucket is chosen by the resolved media type rather than the URL, so an image
            // served from a non-image path still counts as a shared image.
            if (mediaType.startsWith("image")) {
                counter = FeedItemHelper.shareImageCount;
                sizeCounter = FeedItemHelper.shareImageSize;
            } else if (item != null && item.isFlipmagItem()) {
                counter = FeedItemHelper.magazineUsedCount;
                sizeCounter = FeedItemHelper.magazineUsedSize;
            }

            counter.incrementAndGet();
            sizeCounter.addAndGet(bytes.length);

            // The encoding is null when the media type carries no charset.
            return new WebResourceResponse(mediaType, encoding, new ByteArrayInputStream(bytes));
        } else {
            return null;
        }
    }

    /**
     * Must be set before any page after the first finishes, because onPageFinished then calls the
     * listener without a null check.
     */
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        FlipboardManager.getInstance().getNetworkManager2().logUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String originalUrl = view.getOriginalUrl();
        // On the first page only the history size is reported. Later the listener hears of a
        // finished load only when the original URL differs from both the item's source URL and its
        // AMP URL, so reaching the article itself again does not count.
        if (firstPage) {
            WebBackForwardList historyList = view.copyBackForwardList();
            if (historyList != null) {
                onHistorySizeKnown(historyList.getSize());
            }
        } else if (originalUrl != null && item != null && !originalUrl.equals(item.getSourceURL()) && !originalUrl.equals(item.getSourceAMPURL())) {
            listener.onPageLoadDone();
        }
        // Cleared after every finish, so only the first call takes the history branch.
        firstPage = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        FlipboardManager.getInstance().getNetworkManager2().logUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        log.debug("Error code: %d - %s - %s", errorCode, description, failingUrl);

        // Without dialogs the error is only logged and the failed page is left in place.
        if (!showErrorDialogs)
            return;

        // Blanks the page, then shows a toast that tells no network apart from a generic retry.
        // The context must be a FlipboardActivity for the cast.
        view.loadUrl("about:blank");
        if (!FlipboardManager.getInstance().getNetworkManager2().isNetworkAvailable()) {
            StatusToast.showMessage((FlipboardActivity) context, context.getResources().getString(R.string.network_not_available));
        } else {
            StatusToast.showMessage((FlipboardActivity) context, context.getResources().getString(R.string.please_try_again_later));
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A parse failure is reported and leaves requestUrl null. Interception may still be
        // chosen, but resolveFlipmagUrl returns null for it and the request falls through.
        okhttp3.HttpUrl requestUrl = null;
        try {
            requestUrl = okhttp3.HttpUrl.parse(url);
        } catch (Throwable t) {
            CrashReporter.reportException(t, null);
        }

        boolean isOffline = !FlipboardManager.getInstance().getNetworkManager2().isOnline();
        // Intercepts when offline, when preloaded content is allowed, or for image URLs when image
        // sharing is allowed. For example, online with both flags false, only the default path
        // runs.
        boolean intercept = isOffline || allowPreloadedContent;
        boolean shouldLoadingFromBinary = allowImageSharing && requestUrl != null && (isImageUrl(requestUrl));
        intercept = intercept || shouldLoadingFromBinary;

        if (intercept) {
            try {
                // URLs that are not flipmag scripts come back unchanged, so every intercepted
                // request is tried against the cache or downloader.
                okhttp3.HttpUrl flipmagUrl = resolveFlipmagUrl(requestUrl);
                if (flipmagUrl != null) {
                    WebResourceResponse response = buildCachedResponse(flipmagUrl);
                    // A null response falls through to the default handling, letting WebKit fetch
                    // the resource itself.
                    if (response != null) {
                        return response;
                    }
                }
            } catch (Throwable t) {
                CrashReporter.reportException(t, null);
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file://")) {
            return true;
        }
        boolean shouldOpenExternally = false;
        if (LinkOpener.shouldOpen(url, false)) {
            LinkOpener.open(url, context, null, item, "", false, new WebViewUrlLoader(this, view, url));
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Any scheme outside FLWebView.appSchemes is consumed here, since true is returned whether
        // or not anything opened it.
        if (!FLWebView.appSchemes.contains(scheme)) {
            if ("intent".equals(scheme)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding the browsable category and clearing component and selector let the
                    // system choose among browsable activities instead of a component named in the
                    // URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (DisplayUtils.canResolveIntent(context, intent)) {
                        context.startActivity(intent);
                        shouldOpenExternally = true;
                    } else {
                        // If no app resolves the intent, only an http or https
                        // browser_fallback_url is loaded in the view. Any other fallback still
                        // sets shouldOpenExternally although nothing was launched.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        String fallbackScheme = fallbackUrl != null ? Uri.parse(fallbackUrl).getScheme() : null;
                        if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                            view.loadUrl(fallbackUrl);
                        } else {
                            shouldOpenExternally = true;
                        }
                    }
                } catch (URISyntaxException e) {
                    Logger.MAIN.errorThrowable(e);
                    StatusToast.showMessage((FlipboardActivity) context, context.getString(R.string.activity_to_resolve_intent_not_found));
                    shouldOpenExternally = true;
                }
            } else if (FLWebView.externalSchemes.contains(scheme)) {
                DisplayUtils.openExternalUri(context, uri);
                shouldOpenExternally = true;
            }

            // onExternalNavigation fires only while the first page is still loading, that is, when
            // the article itself sent the user to another app.
            if (shouldOpenExternally && firstPage) {
                onExternalNavigation();
            }
            return true;
        }

        // Both bridge schemes first mark FLBridge ready, then pass on the text after the prefix:
        // substring(8) drops "flipmag:" and substring(10) drops "flipboard:". The handlers'
        // results are ignored and the URL is consumed either way.
        if (url.startsWith("flipmag:")) {
            DisplayUtils.evaluateJavascript(view, "FLBridge.setReady(true);");
            try {
                handleFlipmagUrl(url.substring(8), uri, view);
            } catch (UnsupportedEncodingException e) {
                Logger.MAIN.errorThrowable(e);
            }
            return true;
        }
        if (url.startsWith("flipboard:")) {
            DisplayUtils.evaluateJavascript(view, "FLBridge.setReady(true);");
            try {
                handleFlipboardUrl(url.substring(10), uri, view);
            } catch (UnsupportedEncodingException e) {
                Logger.MAIN.errorThrowable(e);
            }
            return true;
        }
        if (url.startsWith("mailto:")) {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/html");
            email.setData(Uri.parse(url));
            if (DisplayUtils.canResolveIntent(context, email)) {
                context.startActivity(email);
            } else if (showErrorDialogs) {
                StatusToast.showMessage((FlipboardActivity) context, context.getString(R.string.activity_to_resolve_email_intent_not_found));
            }
            return true;
        }
        // Remaining URLs go first to the general handler with source "detail", then YouTube or
        // Vimeo matches go to the video launcher, with the item's section and id when an item
        // exists.
        if (FlipboardUrlHandler.handleUri(context, uri, "detail", null)) {
            return true;
        }
        if (videoUrlPattern.matcher(url).find()) {
            VideoLauncher.launchVideo((FlipboardActivity) context, item != null ? item.getSectionID() : null, item != null ? item.getIdString() : null, url, "detail");
            return true;
        }

        // As a last step an app intent is built with a chooser title and the config blacklist.
        // When it is null or launching throws, false lets the web view load the URL itself.
        Intent intent = DisplayUtils.buildAppIntent(context, url,
                FlipboardManager.getInstance().getResources2().getString(R.string.view_with_app),
                ConfigProvider.getConfigSetting().getWebViewAppIntentBlacklist());
        if (intent != null) {
            try {
                context.startActivity(intent);
                if (firstPage) {
                    onExternalNavigation();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * No-op hook for subclasses, called when the first page hands navigation to another app.
     */
    public void onExternalNavigation() {
    }

    /**
     * Only request-app-sign-out is handled here, returning true. Anything else goes to
     * FlipboardUrlHandler, with the source taken from the "from" query parameter.
     */
    protected boolean handleFlipboardUrl(String urlWithoutHeader, Uri uri, WebView webView) throws UnsupportedEncodingException {
        if ("request-app-sign-out".equals(urlWithoutHeader)) {
            FlipboardManager.getInstance().signOut((FlipboardActivity) context);
        } else {
            return FlipboardUrlHandler.handleUri(context, uri, getFromSource(uri), null);
        }
        return true;
    }

    /**
     * Subclass hook; this class handles no flipmag URLs and returns false.
     */
    protected boolean handleFlipmagUrl(String urlWithoutHeader, Uri uri, WebView webView) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * Subclass hook that receives the back-forward list size once the first page finishes.
     */
    public void onHistorySizeKnown(int historySize) {
    }

    /**
     * Checks only how the encoded path ends, case-sensitively and without a dot: /a/photo.jpg
     * matches, but /a/photo.JPG does not, and neither does a query ending in .png.
     */
    private static boolean isImageUrl(okhttp3.HttpUrl url) {
        String path = url.encodedPath();
        return path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("gif");
    }

    /**
     * Falls back to articleDetailView when the URI is null or its "from" parameter is absent or
     * empty.
     */
    private static String getFromSource(Uri uri) {
        if (uri != null) {
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                return from;
            }
        }
        return "articleDetailView";
    }

    /**
     * For flipmag script requests, stores the URL while online and substitutes the last stored
     * URL while offline.
     *
     * @param requestUrl the url of the requested magazine javascript file.
     * @return the url to resolve
     */
    private static okhttp3.HttpUrl resolveFlipmagUrl(okhttp3.HttpUrl requestUrl) {
        if (requestUrl != null) {
            List<String> segments = requestUrl.encodedPathSegments();
            if (segments != null && !segments.isEmpty()) {
                String jsFile = segments.get(segments.size() - 1);
                if (flipmagScriptPattern.matcher(jsFile).matches()) {
                    if (FlipboardManager.getInstance().getNetworkManager2().isOnline()) {
                        FlipboardManager.getInstance().getPrefs().edit().putString("latest_flipmag_url", requestUrl.toString()).apply();
                    } else {
                        // With nothing stored, the default is the request's own URL, so the result
                        // stays unchanged.
                        requestUrl = okhttp3.HttpUrl.parse(FlipboardManager.getInstance().getPrefs().getString("latest_flipmag_url", requestUrl.toString()));
                    }
                }
            }
        }
        return requestUrl;
    }

    /**
     * Null when there is no media type or it has no charset parameter; WebResourceResponse then
     * gets a null encoding.
     */
    private static String getCharsetName(okhttp3.MediaType mediaType) {
        Charset charset;
        if (mediaType != null && (charset = mediaType.charset()) != null) {
            return charset.name();
        }
        return null;
    }

    /**
     * Callbacks for the host. Only onPageLoadDone is called in this class.
     */
    public interface WebViewListener {

        void onLinkOpened();

        void onPageLoadDone();
    }
}
