/*
 * Loads images for the app. A singleton sets up the shared Picasso instance with its own memory
 * cache and an OkHttp download client, holds the GIF movie caches, and reports or clears the disk
 * cache. Each createRequestBuilder call returns a new ImageRequestImpl; option setters change that
 * object and return it, load picks the source, and into, intoMediaView, bitmap, bytes or drawable
 * end the chain. The final call picks a path: a cache check through loadFromRx, a Movie-decoded
 * GIF path that falls back to Picasso, or a Picasso load that waits for layout.
 */
package flipboard.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Movie
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.util.ArrayMap
import android.util.Pair
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import app.resources.ViewIds
import app.util.DisplayUtils
import app.util.Utils
import app.rx.ImageSubscriber
import app.rx.LifecycleTransformer
import app.rx.LoggingSubscriber
import app.rx.ValueHolder
import flipboard.gui.FLMediaView
import flipboard.gui.MovieDrawable
import flipboard.model.Image
import flipboard.model.ValidImage
import flipboard.service.FlipboardManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.LinkedHashSet

object ImageManager {
    /**
     * Off by default; while false, into and gifOrPicassoIntoEvents never take the Movie-based GIF
     * path, so GIFs go through Picasso like any other image.
     */
    var gifDecodingEnabled = false

    /**
     * diskCacheSizes returns null while this is null.
     */
    internal var downloadCacheDir: File? = null
    /**
     * Built on first use from DownloadCacheProvider, so the first clearDiskCache call may create
     * the cache before evicting it.
     */
    internal val downloadCache: Cache by lazy(DownloadCacheProvider.INSTANCE)

    /**
     * Decoded GIF movies keyed by source URL and held weakly, so a movie can be reused only while
     * something else still references it. The map itself is the lock for this map and for
     * observableCache.
     */
    val movieCache = ArrayMap<String, WeakReference<Movie>>(16)
    /**
     * Shared download-and-decode observables keyed by GIF source URL. Callers for the same URL
     * reuse one observable instead of starting a second download; it is only read or written while
     * holding movieCache's lock.
     */
    val observableCache: MutableMap<String, Observable<out Drawable>> = ArrayMap()
    val gifLoadingConfig = Logger.getLogger("gif_loading")
    private val diskCacheName = "image_manager_disk_cache"
    /**
     * Preference key checked in init; while it is unset, every init posts a ClearCacheAction.
     */
    private val clearedGlideCacheFlagKey = "has_cleared_old_glide_cache"
    /**
     * Built lazily from ImageDownloadClientProvider and shared by Picasso's downloader and by
     * every Downloader call in this file, so both use one client and its cache.
     */
    val imageDownloadClient: OkHttpClient by lazy(ImageDownloadClientProvider.INSTANCE)

    /**
     * Picasso's memory cache, kept here so that clearPicasso can empty it.
     */
    private var picasso: com.squareup.picasso.LruCache

    /**
     * Runs on first access to ImageManager, so FlipboardManager.currentInstance must already
     * exist. Picasso's setSingletonInstance throws if a singleton was already installed, so no
     * other code may set one before this. createRequestBuilder touches the object, so this has run
     * before a request made by it calls Picasso.get().
     */
    init {
        val appContext = FlipboardManager.currentInstance.appContext
        picasso = com.squareup.picasso.LruCache(appContext)
        val builder = Picasso.Builder(appContext)
        builder.memoryCache(picasso)
        builder.downloader(OkHttp3Downloader(imageDownloadClient))
        Picasso.setSingletonInstance(builder.build())

        if (!FlipboardManager.currentInstance.prefs.getBoolean(clearedGlideCacheFlagKey, false)) {
            // Waits 1000 ms before running the clean-up so that it does not add work to the start
            // of the app.
            FlipboardManager.currentInstance.postDelayed(1000, ClearCacheAction(appContext))
        }
    }

    private val activeUrls = LinkedHashSet<com.squareup.picasso.Target>()

    @JvmStatic
    fun clearPicasso() {
        picasso.clear()
    }

    /**
     * Returns the formatted size from Utils.sizeOf first, and second that size plus
     * DisplayUtils.directorySize of the same folder. For example, 10 MB and 10 MB give "10 MB" and
     * "20 MB". If directorySize throws, its part stays 0 and both strings match.
     */
    @JvmStatic
    val diskCacheSizes: Pair<String, String>?
        get() {
            val downloadCacheDir = downloadCacheDir
            if (downloadCacheDir != null) {
                val cacheSize = Utils.sizeOf(downloadCacheDir)
                val percentInMb = Utils.formatFileSize(cacheSize)
                var httpCacheDiskSize: Long = 0
                try {
                    httpCacheDiskSize = DisplayUtils.directorySize(downloadCacheDir)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val percentOutMb = Utils.formatFileSize(httpCacheDiskSize + cacheSize)
                return Pair(percentInMb, percentOutMb)
            }
            return null
        }

    @JvmStatic
    fun clearDiskCache() {
        try {
            downloadCache.evictAll()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun createRequestBuilder(application: Context): ImageRequestBuilder {
        return ImageRequestImpl(application)
    }

    /**
     * Stage before a source is chosen; each load overload returns an ImageRequest so that the
     * final calls become available.
     */
    interface ImageRequestBuilder {
        fun load(image: Image?): ImageRequest

        fun load(image: ValidImage?): ImageRequest

        fun load(imageUrl: String?): ImageRequest

        fun placeholder(drawableId: Int): ImageRequestBuilder

        fun resize(width: Int, height: Int): ImageRequestBuilder

        fun placeholder(placeholderDrawable: Drawable): ImageRequestBuilder

        fun fitCenter(): ImageRequestBuilder

        fun noMovie(): ImageRequestBuilder

        fun noFade(): ImageRequestBuilder

        fun argb8888(): ImageRequestBuilder

        fun resizeDefault(): ImageRequestBuilder

        /** Crops the image to a circle (avatars). */
        fun circleCrop(): ImageRequestBuilder

        /** Loads the image as it is: no focus crop, no scaling to the view. */
        fun noTransform(): ImageRequestBuilder

        /** Scales the image to fit inside the view, like [fitCenter]. */
        fun fit(): ImageRequestBuilder
    }

    /**
     * Narrows the return type of the inherited setters so that a chain started after load keeps
     * ImageRequest's methods.
     */
    interface ImageRequest : ImageRequestBuilder {

        fun asBitmap(): Observable<Bitmap>

        override fun placeholder(drawableId: Int): ImageRequest

        override fun resize(width: Int, height: Int): ImageRequest

        override fun placeholder(placeholderDrawable: Drawable): ImageRequest

        fun into(imageView: ImageView)

        fun into(mediaView: FLMediaView)

        fun bitmap(width: Int, height: Int): Observable<Bitmap>

        fun intoMediaView(mediaView: FLMediaView): Observable<View>

        override fun fitCenter(): ImageRequest

        fun bytes(): Observable<ValueHolder<Pair<ByteArray, String>?>>?

        fun isCached(width: Int, height: Int): Boolean

        fun focusCrop(): ImageRequest

        fun centerCropScale(): ImageRequest

        fun cachedBytes(): Pair<ByteArray, okhttp3.MediaType>?

        override fun resizeDefault(): ImageRequest

        fun isGif(): Boolean

        fun drawable(): Observable<okhttp3.ResponseBody?>

        fun noCache(): ImageRequest
    }

    /**
     * One object acts as both builder and request. Every setter changes its fields and returns
     * this, and the final calls read those fields when they run, so all options must be set before
     * into, bitmap or the other final calls.
     */
    class ImageRequestImpl(private val context: Context) : ImageRequest {

        /**
         * Set by into(FLMediaView) and intoMediaView. A non-null value allows the cache-check and
         * GIF paths and selects the load priority.
         */
        var mediaView: FLMediaView? = null
            private set
        /**
         * Zero means no resource placeholder, because each check requires a value above 0.
         */
        private var placeholderResId: Int = 0
        private var placeholderDrawable: Drawable? = null
        private var focusCropEnabled: Boolean = false
        /**
         * Null means no explicit scale: applyScale then focus-crops when the source has a focus
         * point, or otherwise centre-crops.
         */
        private var scaleType: ImageView.ScaleType? = null
        private var fadeEnabled = true
        var resizeEnabled: Boolean = false
            private set
        var resizeWidth: Int = 0
            private set
        /**
         * Defaults to -1, the same height that resizeDefault passes; width and height only take
         * effect once resize has set resizeEnabled.
         */
        var resizeHeight = -1
            private set
        private var movieDisabled: Boolean = false
        private var cacheDisabled: Boolean = false
        var useArgb8888: Boolean = false
            private set
        /**
         * Set by the Image or ValidImage load overloads. Its URLs win over url, which is only used
         * when the source gives no URL for the request.
         */
        private var imageSource: ImageSource? = null
        private var url: String? = null

        /**
         * URL of the largest rendition, falling back to the plain url. Used for GIF checks and GIF
         * downloads, where the full animation is wanted.
         */
        private val sourceUrl: String?
            get() {
                var sourceUrl: String? = null
                if (imageSource != null) {
                    sourceUrl = imageSource!!.getLargestUrl()
                }
                if (sourceUrl == null) {
                    sourceUrl = url
                }
                return sourceUrl
            }

        /**
         * NORMAL without a media view, HIGH while the media view is animating, LOW otherwise.
         */
        private val loadPriority: Picasso.Priority
            get() {
                if (mediaView == null) {
                    return Picasso.Priority.NORMAL
                }
                return if (mediaView!!.isAnimating) {
                    Picasso.Priority.HIGH
                } else {
                    Picasso.Priority.LOW
                }
            }

        /**
         * URL sized for the full screen, not for the target view. With no source, or a source that
         * returns null, it is the plain url. bytes, drawable, cachedBytes and bitmap all use it.
         */
        private val sizedUrl: String?
            get() {
                var sizedUrl: String? = null
                if (imageSource != null) {
                    sizedUrl = imageSource!!.getUrlFor(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())
                }
                if (sizedUrl == null) {
                    sizedUrl = url
                }
                return sizedUrl
            }

        /**
         * Checks the URL picked for the given size, which may differ from sizedUrl. No URL counts
         * as not cached.
         */
        override fun isCached(width: Int, height: Int): Boolean {
            val url = urlForSize(width, height)
            return if (url != null) Downloader.checkUrlAvailable(url, imageDownloadClient) else false

        }

        override fun focusCrop(): ImageRequestImpl {
            focusCropEnabled = true
            return this
        }

        override fun centerCropScale(): ImageRequestImpl {
            scaleType = ImageView.ScaleType.CENTER_CROP
            return this
        }

        override fun fitCenter(): ImageRequestImpl {
            scaleType = ImageView.ScaleType.FIT_CENTER
            return this
        }

        override fun argb8888(): ImageRequestImpl {
            useArgb8888 = true
            return this
        }

        override fun noFade(): ImageRequestImpl {
            fadeEnabled = false
            return this
        }

        override fun noMovie(): ImageRequestImpl {
            movieDisabled = true
            return this
        }

        override fun noCache(): ImageRequestImpl {
            cacheDisabled = true
            return this
        }

        private var circleCropEnabled = false
        private var transformsDisabled = false

        override fun circleCrop(): ImageRequestImpl {
            circleCropEnabled = true
            return this
        }

        override fun noTransform(): ImageRequestImpl {
            transformsDisabled = true
            return this
        }

        /**
         * Same effect as fitCenter: the scale type becomes FIT_CENTER, so applyScale uses
         * centerInside.
         */
        override fun fit(): ImageRequestImpl = fitCenter()

        override fun resizeDefault(): ImageRequestImpl {
            // Turns resizing on with width 0 and height -1, the values ResizeTransformation
            // receives in loadBitmapInto.
            resize(0, -1)
            return this
        }

        override fun cachedBytes(): Pair<ByteArray, okhttp3.MediaType>? {
            val url = sizedUrl
            return if (url != null) Downloader.fetchBytesWithResponse(url, imageDownloadClient) else null
        }

        override fun isGif(): Boolean {
            // True only for a URL whose extension is "gif" and whose source is absent or not
            // marked still, so a still rendition of an animated image loads as a plain image.
            return (imageSource == null || !imageSource!!.isStill) && MimeTypeMap.getFileExtensionFromUrl(sourceUrl) == "gif"
        }

        /**
         * Emits the raw response body for the screen-sized URL. A missing URL, or a null
         * observable from Downloader, becomes a NullPointerException error.
         */
        override fun drawable(): Observable<okhttp3.ResponseBody?> {
            val url = sizedUrl
            if (url != null) {
                val obs = Downloader.downloadResponse(url, imageDownloadClient)
                if (obs != null) {
                    return obs
                }
            }
            return Observable.error(NullPointerException("url is null"))
        }

        override fun load(imageUrl: String?): ImageRequest {
            // Does not clear imageSource, so an image source set earlier still wins over this url.
            url = imageUrl
            return this
        }

        override fun load(basicImage: Image?): ImageRequest {
            // Null clears the source, so later URL lookups fall back to url.
            imageSource = if (basicImage != null) ImageWrapper(basicImage) else null
            return this
        }

        override fun load(validImage: ValidImage?): ImageRequest {
            imageSource = if (validImage != null) ImageInfo(validImage) else null
            return this
        }

        override fun placeholder(drawableId: Int): ImageRequestImpl {
            this.placeholderResId = drawableId
            return this
        }

        override fun placeholder(placeholderDrawable: Drawable): ImageRequestImpl {
            this.placeholderDrawable = placeholderDrawable
            return this
        }

        override fun resize(width: Int, height: Int): ImageRequestImpl {
            resizeEnabled = true
            resizeWidth = width
            resizeHeight = height
            return this
        }

        /**
         * Returns null instead of an observable when there is no URL, so callers must check for
         * null before subscribing.
         */
        override fun bytes(): Observable<ValueHolder<Pair<ByteArray, String>?>>? {
            val url = sizedUrl
            if (url == null) {
                RuntimeException("No valid image to load")
                return null
            }
            return Downloader.observeBytesWithClient(url, imageDownloadClient)
        }

        override fun bitmap(width: Int, height: Int): Observable<Bitmap> {
            // Bad sizes throw right away, before any observable exists, rather than arriving as an
            // onError.
            if (width <= 0 || height <= 0) {
                Logger.MAIN.error("Width and height are %sx%s", width, height)
                throw IllegalArgumentException("Width and height must be > 0")
            }
            val urlForSize = sizedUrl
            if (urlForSize == null) {
                val e = RuntimeException("No valid image to load")
                e.printStackTrace()
                reportException(e, null)
                return Observable.error<Bitmap>(e)
            }
            // The URL is the screen-sized one, not one picked for width × height. The sizes go
            // only to BitmapEmitter, whose work starts on the main thread because of subscribeOn.
            return Observable.create<Bitmap>(BitmapEmitter(this, urlForSize, width, height))
                    .subscribeOn(AndroidSchedulers.mainThread())
        }

        override fun asBitmap(): Observable<Bitmap> {
            // Leaves the request set to FIT_CENTER for any later use, and asks for
            // Integer.MAX_VALUE in both sizes.
            fitCenter()
            return bitmap(Integer.MAX_VALUE, Integer.MAX_VALUE)
        }

        override fun intoMediaView(mediaView: FLMediaView): Observable<View> {
            this.mediaView = mediaView
            return intoImageViewEvents(mediaView.getOrCreateImageView())
        }

        override fun into(mediaView: FLMediaView) {
            this.mediaView = mediaView
            into(mediaView.getOrCreateImageView())
        }

        /**
         * Tries four paths in order. First the cache check, which needs a URL, a media view,
         * caching allowed and a network preference for cache. Then the Movie GIF path with Picasso
         * as fallback. Then a direct Picasso load if the view already has a size. Otherwise it
         * waits for the first layout that gives a usable size; a view 0 px wide, for example,
         * loads only after such a layout.
         */
        override fun into(imageView: ImageView) {
            val imageSource = imageSource
            if (imageSource != null) {
                mediaView?.setSourceSize(imageSource.getOriginalWidth(), imageSource.getOriginalHeight())
            }
            val urlForSize = sizedUrl
            val mediaView = mediaView
            if (urlForSize != null && mediaView != null && !cacheDisabled && FlipboardManager.currentInstance.networkManager2.shouldPreferCache) {
                loadFromRx(urlForSize, imageView, mediaView).subscribe(ImageErrorCallback())
            } else if (gifDecodingEnabled && !movieDisabled && mediaView != null && isGif()) {
                tryLoadGifWithMovie(imageView).bindTo(imageView).onErrorResumeNext(picassoIntoEvents(imageView)).subscribe(ImageErrorCallback())
            } else if (imageView.width > 0 && imageView.height > 0) {
                loadBitmapInto(imageView)
            } else {
                // Takes one matching layout event and stops when the view's lifecycle ends, so the
                // load runs at most once per into call.
                com.jakewharton.rxbinding2.view.RxView.layoutChanges(imageView)
                        .filter(ImageViewSizeFilter(imageView))
                        .take(1L)
                        .map(ImageViewCompletion(this, imageView))
                        .compose(LifecycleTransformer.forView(imageView))
                        .subscribe(LoggingSubscriber<View>())
            }
        }

        /**
         * Returns an observable where into fires and forgets. A null or blank URL shows the
         * placeholder and emits the view at once. There is no branch for an unmeasured view,
         * because picassoIntoEvents waits for layout itself.
         */
        private fun intoImageViewEvents(imageView: ImageView): Observable<View> {
            val mediaView = mediaView
            val imageSource = imageSource
            if (imageSource != null && mediaView != null) {
                mediaView.setSourceSize(imageSource.getOriginalWidth(), imageSource.getOriginalHeight())
            }
            val urlForSize = sizedUrl
            if (urlForSize != null && !urlForSize.isBlank()) {
                return if (mediaView != null && !cacheDisabled && FlipboardManager.currentInstance.networkManager2.shouldPreferCache) {
                    loadFromRx(urlForSize, imageView, mediaView)
                } else {
                    gifOrPicassoIntoEvents(imageView)
                }
            }
            showPlaceholder(imageView)
            return Observable.just(imageView as View)
        }

        private fun gifOrPicassoIntoEvents(imageView: ImageView): Observable<View> {
            return if (gifDecodingEnabled && !movieDisabled && mediaView != null && isGif()) {
                tryLoadGifWithMovie(imageView).bindTo(imageView).onErrorResumeNext(picassoIntoEvents(imageView))
            } else {
                picassoIntoEvents(imageView)
            }
        }

        /**
         * Fails at once when sizedUrl is null. Otherwise it emits the view now and again on each
         * layout change, keeps the first one LayoutReadyFilter accepts, starts the Picasso load
         * there, and cancels through the shared target when the stream ends.
         */
        private fun picassoIntoEvents(imageView: ImageView): Observable<View> {
            val exception = if (sizedUrl == null) RuntimeException("No valid image to load") else null
            if (exception != null) {
                return Observable.error<View>(exception)
            }
            val previousSubscriber = imageView.getTag(ViewIds.image_load_subscriber_tag) as io.reactivex.ObservableEmitter<*>?
            previousSubscriber?.onComplete()
            // shared between the load action and the cancel action
            val targetRef = Ref.ObjectRef<Any?>()
            targetRef.element = null
            return Observable.just(imageView)
                    .concatWith(com.jakewharton.rxbinding2.view.RxView.layoutChanges(imageView).map(ImageViewMapper(imageView)))
                    .filter(LayoutReadyFilter.INSTANCE)
                    .take(1L)
                    .doOnNext(PicassoLoadAction(this, targetRef, imageView))
                    .doFinally(PicassoCancelAction(targetRef, imageView))
                    .bindTo(imageView)
                    .cast(View::class.java)
        }

        /**
         * Shows the placeholder and resets progress to 0. It then uses a cached Movie if its weak
         * reference is still alive. If not, it joins or creates the shared observable that
         * downloads the GIF, decodes it on the computation scheduler and delivers it on the main
         * thread. A null URL gives an error, which callers turn into a Picasso load.
         */
        private fun tryLoadGifWithMovie(imageView: ImageView): Observable<View> {
            if (placeholderDrawable != null) {
                imageView.setImageDrawable(placeholderDrawable)
            } else if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId)
            }
            mediaView?.setDownloadProgress(0f)
            val mediaView = mediaView
            val progressUpdater = if (mediaView != null) GifProgressUpdater(mediaView, imageView) else null
            val gifUrl = sourceUrl
            if (gifUrl != null) {
                // The weak reference may already be cleared, which leaves this null and leads to
                // the download path.
                val movieDrawable: MovieDrawable? = synchronized(movieCache) {
                    val reference = movieCache[gifUrl]
                    val movie = reference?.get()
                    if (movie != null) MovieDrawable(movie) else null
                }
                val drawableObservable: Observable<out Drawable> = if (movieDrawable != null) {
                    gifLoadingConfig.info("Already had drawable for url: %s", gifUrl)
                    Observable.just<MovieDrawable>(movieDrawable)
                } else {
                    // The lookup and the insert happen under one lock, so two callers for the same
                    // URL get the same observable, and cache() lets them share a single download
                    // and decode.
                    synchronized(movieCache) {
                        var createdObservable = observableCache[gifUrl]
                        if (createdObservable == null) {
                            createdObservable = Downloader.downloadResponse(gifUrl, imageDownloadClient)
                                    .map { it ?: throw IOException("No response body for $gifUrl") }
                                    .observeOn(Schedulers.computation())
                                    .map(MovieDecoder(gifUrl, progressUpdater))
                                    .doFinally(UnsubscribeAction(gifUrl, progressUpdater))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .cache()
                        }
                        gifLoadingConfig.info("Caching observable for url: %s, %d cached", gifUrl, observableCache.size)
                        observableCache[gifUrl] = createdObservable
                        createdObservable
                    }
                }
                // Sets the drawable on the view through ImageDrawableConsumer, then emits the view
                // itself so that callers get an Observable of View.
                return drawableObservable
                        .doOnNext(ImageDrawableConsumer(this, gifUrl, imageView))
                        .map(ImageViewReturner(imageView))
            }
            return Observable.error(NullPointerException("gifUrl is null"))
        }

        /** The image is in the disk cache: loads it into [imageView] now. */
        internal fun loaded(imageView: ImageView): Observable<View> = gifOrPicassoIntoEvents(imageView)

        /** The image is not cached: shows the placeholder until the media view loads the image on demand. */
        internal fun prepareImageView(imageView: ImageView) = showPlaceholder(imageView)

        /**
         * Maps the URL through UrlAvailable on an io thread, then gives the result to
         * ImageLoadMapper on the main thread, where it can touch the view and media view.
         */
        private fun loadFromRx(url: String, imageView: ImageView, mediaView: FLMediaView): Observable<View> {
            return Observable.just(url)
                    .subscribeOn(Schedulers.io())
                    .map(UrlAvailable)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(ImageLoadMapper<String, View>(this, imageView, mediaView))
        }

        /**
         * Asks for the URL that suits the view's current size. Placeholders go in this order:
         * drawable, then resource id, then the source's first dominant colour. Bitmaps use
         * ARGB_8888 only on request and otherwise RGB_565, which has no alpha and takes half the
         * memory per pixel. With a callback, ImageCallback reports the result to that emitter.
         */
        internal fun loadBitmapInto(imageView: ImageView, callback: io.reactivex.ObservableEmitter<View>? = null) {
            val imageSource = imageSource
            val requestHandler = Picasso.get().load(urlForSize(imageView.width, imageView.height))
            requestHandler.priority(loadPriority)
            // Unless noTransform was called, the view needs a positive size here: applyScale
            // throws when a focus point is set, no scale type was chosen and either size is 0 or
            // less.
            if (!transformsDisabled) applyScale(imageView.width, imageView.height, requestHandler)
            val placeholderDrawable = placeholderDrawable
            if (placeholderDrawable != null) {
                requestHandler.placeholder(placeholderDrawable)
            } else if (placeholderResId > 0) {
                requestHandler.placeholder(placeholderResId)
            } else if (imageSource != null) {
                val dominantColors = imageSource.getDominantColors()
                if (dominantColors.isNotEmpty()) {
                    requestHandler.placeholder(ColorDrawable(dominantColors[0]))
                }
            }
            if (!fadeEnabled) {
                requestHandler.noFade()
            }
            if (resizeEnabled) {
                requestHandler.transform(ResizeTransformation(resizeWidth, resizeHeight))
            }
            if (circleCropEnabled) {
                requestHandler.transform(CircleCropTransformation)
            }

            if (useArgb8888) {
                requestHandler.config(Bitmap.Config.ARGB_8888)
            } else {
                requestHandler.config(Bitmap.Config.RGB_565)
            }

            val focusCrop = focusCropEnabled
            if (callback != null) {
                requestHandler.into(imageView, ImageCallback(callback, imageView))
            } else {
                requestHandler.into(imageView)
            }
        }

        /**
         * A focus point with no explicit scale type crops around that point to exactly width ×
         * height. Otherwise Picasso resizes without ever enlarging; scale type null or CENTER_CROP
         * centre-crops, FIT_CENTER fits inside, and any other type only resizes. Calling fitCenter
         * therefore ignores the focus point.
         */
        private fun applyScale(width: Int, height: Int, requestHandler: RequestCreator) {
            val focus = imageSource?.getFocusPoint()
            if (focus != null && scaleType == null) {
                if (width > 0 && height > 0) {
                    requestHandler.transform(FocusedCropTransformation(width, height, focus))
                } else {
                    throw IllegalArgumentException("Invalid width or height $width x $height")
                }
            } else {
                requestHandler.resize(width, height)
                requestHandler.onlyScaleDown()

                when (scaleType) {
                    null, ImageView.ScaleType.CENTER_CROP -> requestHandler.centerCrop()
                    ImageView.ScaleType.FIT_CENTER -> requestHandler.centerInside()
                    else -> {
                    }
                }
            }
        }

        /**
         * Like sizedUrl, but for the given size. The source's URL for that size wins, and the
         * plain url is used only when the source is absent or returns null.
         */
        private fun urlForSize(width: Int, height: Int): String? {
            var src: String? = null
            if (imageSource != null) {
                src = imageSource!!.getUrlFor(width, height)
            }
            if (src == null) {
                src = url
            }
            return src
        }

        private fun showPlaceholder(imageView: ImageView) {
            val imageSource = imageSource
            if (placeholderDrawable != null) {
                imageView.setImageDrawable(placeholderDrawable)
            } else if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId)
            } else if (imageSource != null && imageSource.getDominantColors().isNotEmpty()) {
                imageView.setImageDrawable(ColorDrawable(imageSource.getDominantColors()[0]))
            } else {
                // Clears the drawable so that a reused view shows nothing from an earlier load
                // while this one has no placeholder.
                imageView.setImageDrawable(null)
            }
        }
    }

    /**
     * Used as the subscriber for fire-and-forget loads; errors are only printed.
     */
    class ImageErrorCallback : ImageSubscriber<View>() {
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Tags the image view with itself when built, so a newer updater for the same view takes over
     * the tag. setProgress forwards only while this updater still owns the tag. Once it finds
     * another owner it drops both references, so later calls do nothing. For example, a second GIF
     * load into the same view silences the first updater. run applies the value on the main
     * thread.
     */
    class GifProgressUpdater(mediaView: FLMediaView?, imageView: ImageView?) : Runnable {
        private var mediaView: FLMediaView? = null
        private var imageView: ImageView? = null
        private var progress: Float = 0.toFloat()

        init {
            this.mediaView = mediaView
            this.imageView = imageView
            this.imageView?.setTag(ViewIds.animated_gif_loading_tag, this)
        }

        fun setProgress(progress: Float) {
            if (mediaView != null) {
                if (imageView?.getTag(ViewIds.animated_gif_loading_tag) === this) {
                    this.progress = progress
                    // Stores the value first so that run, posted to the main thread, shows the
                    // latest progress.
                    FlipboardManager.currentInstance.postOnMainThread(this)
                } else {
                    mediaView = null
                    imageView = null
                }
            }
        }

        override fun run() {
            if (mediaView != null) {
                mediaView!!.setDownloadProgress(progress)
            }
        }
    }
}
