/*
 * Wraps the lazily built FlapNetwork client in RxJava pipelines for search, link shortening, image
 * upload, commentary, flagging, likes, boards and file fetches. Many methods subscribe the
 * client's observable on the io scheduler, then reshape results through small mapper, filter and
 * consumer objects from this package. Calls tied to an activity hop back to the main thread and
 * wrap the stream in that activity's progress-dialog transformer. Retrofit setup reads an optional
 * base url override from preferences.
 */
package flipboard.service

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import flipboard.activities.FlipboardActivity
import flipboard.app.LocaleHelper
import flipboard.model.BoardsResponse
import flipboard.model.CommentaryResult
import flipboard.model.FeedItem
import flipboard.model.FlapObjectResult
import flipboard.model.LengthenURLResponse
import flipboard.model.Magazine
import flipboard.model.SearchResultCategory
import flipboard.model.SearchResultItem
import flipboard.model.UserState
import flipboard.model.flapresponse.FlipboardBaseResponse
import flipboard.model.flapresponse.SectionSearchResponse
import flipboard.model.flapresponse.ShortenURLResponse
import flipboard.util.ImageManager
import flipboard.util.StringPair
import flipboard.gui.section.RelatedStoriesMapper
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import json.store.JsonHelper
import app.util.getStringOrNull
import app.util.observeOnComputation
import app.util.observeOnIo
import app.util.observeOnMainThread
import app.rx.ObservableMapper
import app.util.subscribeOnComputation
import app.util.subscribeOnIo
import java.util.concurrent.TimeUnit

class FlapApiService {
    //** Performs a section search and returns the categories that have results. **//
    fun searchSections(searchQuery: String): Observable<List<SearchResultCategory>> {
        return client.sectionSearch(searchQuery)
                .subscribeOnIo()
                .map(SearchCategoryFilter)
    }

    //** Performs a section search of the passed searchType and returns the categories that have results. *//
    fun searchSectionsSeeMore(searchQuery: String, searchType: String): Observable<List<SearchResultCategory>> {
        return client.sectionSearchSeeMore(searchQuery, searchType)
                .subscribeOnIo()
                .map(NonEmptyCategoryFilter)
    }

    //** Builds the retrofit setup for the passed client, using the custom base url when it is valid. *//
    internal fun createRetrofitBuilder(httpClient: OkHttpClient): Retrofit.Builder {
        val builder = Retrofit.Builder()
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.client(httpClient)
        // A server_baseurl stored in the private flipboard_settings preferences overrides the
        // default host; a missing key gives null, and the default host is used.
        var baseUrl = FlipboardManager.instance.appContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("server_baseurl", null)
        if (baseUrl == null) {
            baseUrl = "https://api.example"
        }
        // An override that HttpUrl cannot parse is replaced by the default and reported with a
        // long toast, because Retrofit's baseUrl would throw on it.
        if (HttpUrl.parse(baseUrl) == null) {
            Toast.makeText(FlipboardManager.instance.appContext, "Your custom base url configuration is invalid", Toast.LENGTH_LONG).show()
            baseUrl = "https://api.example"
        }
        builder.baseUrl(if (!baseUrl.endsWith("/")) "$baseUrl/" else baseUrl)
        builder.addConverterFactory(GsonConverterFactory.create(JsonHelper.getGson()))
        return builder
    }

    //** Performs a section search of the passed searchType, skipping empty responses. *//
    fun searchSectionsByType(searchQuery: String, searchType: String): Observable<SectionSearchResponse> {
        return client.sectionSearchByType(searchQuery, searchType)
                .subscribeOnIo()
                .map(SearchResponseParser)
                .flatMap(ObservableMapper())
                .filter(SectionSearchResponseFilter)
    }

    /**
     * Each parsed response that passes NonEmptySearchPredicate adds its searchResultItems to one
     * flat list. The Single emits when the search completes, and it emits an empty list if nothing
     * passes.
     */
    fun searchFullSections(searchQuery: String): Single<List<SearchResultItem>> {
        return client.sectionFullSearch(searchQuery)
                .subscribeOnIo()
                .map(SearchResponseParser)
                .flatMap(ObservableMapper())
                .filter(NonEmptySearchPredicate).flatMapIterable { it.searchResultItems }
                .toList()
    }

    //** Returns the list of communities a user is part of **//
    val userCommunities: Observable<List<Magazine>>
        get() {
            // A user without a uid gets an empty list at once, with no request. Otherwise the
            // request goes through the manager's flapClient2 client.
            val user = FlipboardManager.instance.currentUser
            return if (user.hasUid()) {
                FlipboardManager.instance.flapClient2.client.getUserCommunityGroups(user.uid)
                        .subscribeOnIo()
                        .map(CommunityMapper)
            } else {
                Observable.just(emptyList())
            }
        }

    //** Fetches a static file by name **//
    fun fetchStaticFile2(fileName: String, clientId: String?, accessToken: String?): Observable<Response<ResponseBody>> {
        val instance = FlipboardManager.instance
        var lang: String? = null
        var cc: String? = null
        // Only contentGuide.json sends lang and cc, taken from the content_guide_language
        // preference and LocaleHelper; for any other file, both stay null.
        if ("contentGuide.json" == fileName) {
            lang = instance.prefs.getString("content_guide_language", null)
            cc = LocaleHelper.getContentGuideLocale()
        }
        // Observable.just evaluates client.fetchStaticFile on the calling thread when this method
        // runs; only ResponseMapper and TimeoutErrorLogger run after the io subscription.
        return Observable.just(client.fetchStaticFile(fileName, clientId, accessToken, lang, cc)).subscribeOnIo().map(ResponseMapper).flatMap(TimeoutErrorLogger)
    }

    //** Uploads the passed image **//
    fun uploadImage(imageToUpload: StringPair): Observable<FlapObjectResult<String>> {
        return Observable.just<StringPair>(imageToUpload)
                .subscribeOnIo()
                .flatMap(ImageFileUploadMapper(this))
    }

    //** Loads the image at the passed URI, scaled to the passed size **//
    fun loadBitmap(context: Context, imageUri: Uri, width: Int): Observable<Pair<String?, Bitmap>> {
        // The square width-by-width bitmap goes through ReserveUrlBitmapMapper on io, then
        // BitmapToJpegMapper on computation, then ImageUploader back on io.
        return ImageManager.createRequestBuilder(context).load(imageUri.toString())
                .bitmap(width, width)
                .observeOnIo()
                .flatMap(ReserveUrlBitmapMapper(this))
                .observeOnComputation()
                .map(BitmapToJpegMapper)
                .observeOnIo()
                .flatMap(ImageUploader(this))
    }

    //** Returns the short link for the passed section **//
    fun shortenSection2(activity: FlipboardActivity, sectionId: String, title: String?, remoteId: String?,
                        noAuth: Boolean, rootTopicId: String?): Observable<Pair<String, String>> {
        // With noAuth, the link is requested with the inviteToContribute context; otherwise the
        // context is null.
        val context = if (noAuth) "inviteToContribute" else null
        // The error dialog consumer comes after observeOnMainThread, so it runs on the main
        // thread. compose comes last, so the progress dialog spans the whole request.
        return client.shortenSection(sectionId, title, remoteId, context, rootTopicId)
                .subscribeOnIo()
                .map(ShortenSectionMapper)
                .observeOnMainThread()
                .doOnError(ShareErrorDialogConsumer(activity))
                .compose(activity.newProgressDialogBuilder().transformer<Pair<String, String>>())
    }

    //** Shortens the passed url, giving up after 10 seconds. *//
    fun shortenUrl(activity: FlipboardActivity, bundle: Bundle?, url: String): Observable<ShortenURLResponse> {
        // With no response within SHORTENER_TIMEOUT seconds, the stream fails with a
        // TimeoutException. TimeoutErrorHandler only observes errors, which still reach the
        // subscriber, and ShortenUrlBundleConsumer sees each response before observeOnMainThread.
        return client.shortenURL(url)
                .subscribeOnIo()
                .timeout(SHORTENER_TIMEOUT, TimeUnit.SECONDS)
                .doOnError(TimeoutErrorHandler)
                .doOnNext(ShortenUrlBundleConsumer(bundle))
                .observeOnMainThread()
                .compose(activity.newProgressDialogBuilder().transformer<ShortenURLResponse>())
    }

    /**
     * Unlike shortenUrl, any error here, whether a timeout or not, is replaced by the value
     * LengthenTimeoutErrorHandler returns, so subscribers get an item instead of an error.
     */
    fun lengthenUrl(url: String): Observable<LengthenURLResponse> {
        return client.lengthenURL(url)
                .subscribeOnIo()
                .timeout(SHORTENER_TIMEOUT, TimeUnit.SECONDS)
                .onErrorReturn(LengthenTimeoutErrorHandler)
    }

    //** Fetches the commentary for the passed items and their cross posts. *//
    fun getCommentaries(vararg items: FeedItem): Single<List<CommentaryResult.Item>> {
        // No items means an immediate empty list and no network request.
        if (items.isEmpty()) {
            return Single.just(emptyList())
        }

        // Each item, and each of its cross posts, that has a non-null activity id adds that id to
        // sources and maps it back to that item; for example, item a with cross post b sends [a,
        // b]. A repeated id appears twice in sources but maps to the last item seen.
        val sourceToFeedItem = android.support.v4.util.ArrayMap<String, FeedItem>()
        val sources = ArrayList<String>()
        for (feedItem in items) {
            val itemActivityId = feedItem.itemActivityId
            if (itemActivityId != null) {
                sourceToFeedItem.put(itemActivityId, feedItem)
                sources.add(itemActivityId)
            }
            val repostFeedItems = feedItem.crossPosts ?: continue
            for (repostFeedItem in repostFeedItems) {
                val itemActivityId2 = repostFeedItem.itemActivityId
                if (itemActivityId2 != null) {
                    sourceToFeedItem.put(itemActivityId2, repostFeedItem)
                    sources.add(itemActivityId2)
                }
            }
        }

        // CommentaryUpdater receives the id-to-item map built above and sees each flattened result
        // item; responses that CommentaryNonEmptyFilter rejects add nothing to the list.
        return client.commentary(sources, true)
                .subscribeOnIo()
                .filter(CommentaryNonEmptyFilter)
                .flatMap(CommentaryItemsFlattener)
                .doOnNext(CommentaryUpdater(sourceToFeedItem))
                .toList()
    }

    fun flagComment2(section: Section, item: FeedItem, commentId: String, type: String): Observable<FlipboardBaseResponse> {
        // The flag is reported against the item's own report section when it has one, and
        // otherwise against the section's remote id.
        val sourceSectionId = item.sectionIdToReportWhenFlagged ?: section.remoteId
        return client.flagComment(item.socialId, sourceSectionId,
                if (item.sourceURL == null) null else item.sourceURL, type, commentId)
                .subscribeOnIo()
    }

    //** Fetches a file, sending the passed ETag and modification date as conditional headers. **//
    fun fetchFile(filePath: String, etag: String?, modifiedSince: String?): Observable<okhttp3.Response> {
        // The optional ETag and date become conditional request headers, which lets the server
        // answer 304 Not Modified when the file is unchanged.
        val requestBuilder = Request.Builder()
        if (etag != null) {
            requestBuilder.addHeader("If-None-Match", etag)
        }
        if (modifiedSince != null) {
            requestBuilder.addHeader("If-Modified-Since", modifiedSince)
        }
        requestBuilder.url(filePath)
        val client = FlipboardManager.instance.networkManager2.client
        // The derived client shares the shared client's connection pool and settings but adds
        // networkInterceptor only for this call, so the shared client is not changed.
        val builder = client.newBuilder()
        builder.networkInterceptors().add(networkInterceptor)
        // The Call is created now; FileResponseMapper turns it into a Response after the io
        // subscription.
        return Observable.just(builder.build().newCall(requestBuilder.build()))
                .subscribeOnIo()
                .map(FileResponseMapper)
    }

    //** Queries for all boards. *//
    fun getAllBoards2(): Observable<BoardsResponse> {
        // Unlike most calls here, no scheduler is applied; BoardsMapper runs on each response as a
        // side effect.
        return client.allBoards
                .doOnNext(BoardsMapper)
    }

    fun getBoardInfo2(section: Section): Observable<BoardsResponse> {
        return client.getBoardInfo(section.sectionId)
                .doOnNext(BoardInfoMapper(section))
    }

    fun likeItem2(contentItem: FeedItem, itemForLikes: FeedItem, section: Section, flipboardSocialId: String, shouldLike: Boolean, navFrom: String): Observable<FlapObjectResult<Any>> {
        // The local liked flag changes before the request is sent; if the call fails,
        // LikeErrorConsumer receives the item and the attempted state.
        itemForLikes.setLiked(shouldLike)
        return (if (shouldLike) client.likeItem(flipboardSocialId) else client.unlikeItem(flipboardSocialId))
                .subscribeOnIo()
                .doOnNext(LikeResultConsumer(shouldLike, section, contentItem, itemForLikes, navFrom))
                .doOnError(LikeErrorConsumer(itemForLikes, shouldLike)) as Observable<FlapObjectResult<Any>>
    }

    fun getMoreStories(item: FeedItem, delayer: Observable<*>): Observable<FeedItem> {
        // An item without a more-stories link yields an empty stream that completes at once.
        // Otherwise, groups that pass NonEmptyGroupPredicate are expanded by
        // RelatedStoriesItemMapper, which receives the delayer.
        val link = item.moreStoriesSectionLink
        return if (link != null) {
            client.getRelatedStories(link.remoteid)
                    .subscribeOnIo()
                    .flatMap(RelatedStoriesMapper)
                    .filter(NonEmptyGroupPredicate)
                    .flatMap(RelatedStoriesItemMapper(delayer))
        } else Observable.empty()
    }

    fun updateUserState(newState: UserState): Observable<UserState> {
        return Observable.just(newState)
                .subscribeOnComputation()
                .flatMap(UserStateSaver(this))
    }

    /**
     * Each provider computes its string once, on first access; Kotlin's default lazy is
     * synchronized, so concurrent first reads still compute it only once.
     */
    val device: String by lazy(DeviceInfoProvider)
    val model: String by lazy(DeviceModelProvider)
    val version: String by lazy(UserAgentProvider)

    internal val networkInterceptor: Interceptor = NetworkInterceptor(this)

    internal val headerInterceptor: Interceptor = HeaderInterceptor

    /**
     * Built on first access by ClientProvider, which receives this service; most calls above go
     * through it.
     */
    val client: FlapNetwork by lazy(ClientProvider(this))

    companion object {
        // The number of seconds shortenUrl and lengthenUrl wait before they time out.
        private const val SHORTENER_TIMEOUT = 10L
    }

}
