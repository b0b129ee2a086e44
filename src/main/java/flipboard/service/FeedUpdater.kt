package flipboard.service

import app.util.Observer
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.model.FeedItem
import flipboard.model.FeedSection
import flipboard.util.Logger
import flipboard.util.reportException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import json.store.JsonHelper
import json.store.toList
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicLong

/**
 * Fetches the items of sections from the content server (the updateFeed stream: one JSON item a line) and hands them
 * to the sections: a refresh replaces a section's items, a load-more adds the next page. The fetch states go out on
 * each section's item stream ([Section.itemEventBus]) and to its observers ([Section.SectionMessage]).
 */
object FeedUpdater {
    @JvmField
    val LOG: Logger = Logger.getLogger("feedupdater")

    /** Same logger as [LOG]. */
    @JvmStatic
    val log: Logger
        get() = LOG

    @JvmStatic
    val instance: FeedUpdater
        get() = this

    /** A section refreshed this recently is not fetched again unless forced. */
    private const val MIN_REFRESH_INTERVAL_MS = 5 * 60 * 1000L
    private const val DEFAULT_LIMIT = 30
    private const val TYPE_END_OF_SECTION = "EOS"
    private const val TYPE_METADATA = "metadata"

    private val updateIds = AtomicLong()

    /**
     * Fetches [section] unless it is fetching now, or (unless [force]) it was refreshed a moment ago and holds items.
     * [sections] are the followed sections whose stories make up the cover stories when [section] is the cover.
     * Returns whether a fetch started.
     */
    @JvmStatic
    @JvmOverloads
    fun updateFeed(section: Section, force: Boolean, sections: List<Section>? = null, background: Boolean = false): Boolean {
        val recentlyRefreshed = System.currentTimeMillis() - section.lastRefreshTime < MIN_REFRESH_INTERVAL_MS
        if (!force && recentlyRefreshed && section.hasItems()) {
            return false
        }
        return refreshSection(section, !force || background, sections)
    }

    /** Fetches [section] like [updateFeed]; [limit] caps the number of items (0: the default). */
    @JvmStatic
    @JvmOverloads
    fun updateSection(section: Section, force: Boolean = false, limit: Int = 0): Boolean {
        val recentlyRefreshed = System.currentTimeMillis() - section.lastRefreshTime < MIN_REFRESH_INTERVAL_MS
        if (!force && recentlyRefreshed && section.hasItems()) {
            return false
        }
        return refreshSection(section, !force, null, limit)
    }

    /** Fetches [section] when it was not refreshed a moment ago. */
    @JvmStatic
    fun update(section: Section): Boolean = updateSection(section, false)

    @JvmStatic
    fun refresh(section: Section, wasAutoRefresh: Boolean): Boolean = refreshSection(section, wasAutoRefresh)

    /**
     * Fetches the first page of [section] anew and replaces its items. Returns false when the section is fetching
     * already.
     */
    @JvmStatic
    @JvmOverloads
    fun refreshSection(section: Section, wasAutoRefresh: Boolean, sections: List<Section>? = null, limit: Int = 0): Boolean {
        synchronized(section) {
            if (section.isFetching) {
                return false
            }
            section.setFetching(true)
        }
        val user = FlipboardManager.instance.currentUser
        val updateId = updateIds.incrementAndGet()
        val startTime = System.currentTimeMillis()
        val pageSize = if (limit > 0) limit else DEFAULT_LIMIT
        val coverSections = sections?.joinToString(",") { it.remoteId }
        val listener = UpdateListener()
        val isFirstItem = Ref.BooleanRef().apply { element = true }
        val fetched = ArrayList<FeedItem>()
        section.setUpdating()
        section.setNextPageKey(null)
        section.setEndOfFeed(false)
        FlipboardManager.instance.flapClient2.client
            .refreshFeeds(section.remoteId, wasAutoRefresh, pageSize, coverSections, emptyMap(), emptyBody())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(FetchTriggerLogger(updateId, section))
            .flatMap { parseFeedItems(it) }
            .doOnNext(FetchStartedConsumer<FeedItem>(isFirstItem, updateId, section))
            .doOnNext { item ->
                if (isSectionItem(item)) {
                    fetched.add(item)
                }
            }
            .doOnNext(FeedItemConsumer(updateId, user, section, listener))
            .doOnComplete {
                val previous = ArrayList(section.items)
                section.setItems(fetched)
                SectionRefreshAction(fetched.size, section, wasAutoRefresh, previous).run()
                user.saveSection(section)
            }
            .doOnError(FeedRefreshErrorConsumer<FeedItem>(startTime, section, wasAutoRefresh, pageSize, updateId.toString(), section.remoteId, listener))
            .doFinally(SectionUpdateFinishAction(section, listener))
            .doFinally { section.postMessage(Section.SectionMessage.IN_PROGRESS, false) }
            .subscribe({ }, { })
        return true
    }

    /** Fetches the next page of [section], when it has one and is not fetching. */
    @JvmStatic
    fun fetchMore(section: Section): Boolean {
        val pageKey = section.nextPageKey
        synchronized(section) {
            if (section.isFetching || section.isEndOfFeed || pageKey == null) {
                return false
            }
            section.setFetching(true)
            section.isLoadingRequested = true
        }
        val user = FlipboardManager.instance.currentUser
        val updateId = updateIds.incrementAndGet()
        val listener = UpdateListener()
        val isFirstItem = Ref.BooleanRef().apply { element = true }
        FlipboardManager.instance.flapClient2.client
            .loadMoreForFeed(section.remoteId, DEFAULT_LIMIT, pageKey)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(FetchTriggeredConsumer(updateId, section))
            .flatMap { parseFeedItems(it) }
            .doOnNext(FetchStartedConsumer<FeedItem>(isFirstItem, updateId, section, true))
            .doOnNext { item -> updateItem(updateId, user, item, section, true, listener) }
            .doOnError { error -> onLoadMoreError(updateId, section, pageKey, error, listener) }
            .doOnComplete(LoadMoreEndAction(section, user, updateId, listener))
            .doFinally { section.setFetching(false) }
            .subscribe({ }, { })
        return true
    }

    /** A load-more failed: reports it unless it is a network error, and tells the section and the update it ended. */
    private fun onLoadMoreError(updateId: Long, section: Section, pageKey: String?, error: Throwable, listener: UpdateListener) {
        LOG.warn("[%d] load-more of %s failed: %s", updateId, section.remoteId, error.toString())
        if (!handleNetworkError(error)) {
            reportException(IllegalStateException("Feed load-more failed", error), "pageKey=$pageKey\nsectionId=${section.remoteId}")
        }
        section.postMessage(Section.SectionMessage.EXCEPTION, error)
        section.postMessage(Section.SectionMessage.END_UPDATE, false)
        section.itemEventBus.post(Section.FetchEvent.FetchErrorEvent(true, error))
        listener.onUpdate(true)
    }

    /**
     * Fetches [sections] (the first, [first], shown soonest), telling [observer] how each goes: it gets
     * [Section.SectionMessage.IN_PROGRESS] false once a section is done, [Section.SectionMessage.EXCEPTION] on errors.
     * [all] are the user's sections, whose stories make up the cover stories.
     */
    @JvmStatic
    fun fetchSections(
        first: List<Section>,
        force: Boolean,
        limit: Int,
        all: List<Section>,
        params: Map<String, Any>,
        observer: Observer<Section, Section.SectionMessage, Any>?,
    ) {
        for (section in first) {
            if (observer != null) {
                section.addObserver(observer)
            }
            val cover = if (section.isCoverStories) all else null
            if (!refreshSection(section, !force, cover, limit) && observer != null) {
                // Already fetching: the running fetch tells the observer.
                LOG.info("section %s is fetching already", section.remoteId)
            }
        }
    }

    /** The items of an updateFeed response (one JSON item a line). */
    @JvmStatic
    fun parseFeedItems(body: ResponseBody): Observable<FeedItem> {
        return Observable.fromIterable(JsonHelper.lineIterator(body.byteStream(), FeedItem::class.java).toList())
    }

    /**
     * Hands one fetched [item] to [section]: the end-of-section item gives the next page key, a metadata item the
     * section's meta data; other items are added to the section when they load a further page.
     */
    fun updateItem(updateId: Long, user: UserSession, item: FeedItem, section: Section, isLoadMore: Boolean, listener: UpdateListener) {
        when {
            item.isType(TYPE_END_OF_SECTION) -> {
                section.setNextPageKey(item.pageKey)
                section.setEndOfFeed(item.neverLoadMore || item.pageKey == null)
            }
            item.isType(TYPE_METADATA) -> {
                item.section?.let { applyMetadata(user, section, it) }
                section.setMetadataFetched(true)
            }
            item.isSidebar -> item.groups?.let { section.setSidebarGroups(it) }
            isExcluded(updateId, user, item, UpdateResults()) -> LOG.debug("[%d] hidden item %s", updateId, item.id)
            isLoadMore -> section.addItem(item, true)
            else -> section.itemEventBus.post(Section.FetchEvent.ItemFetchedEvent(false, item))
        }
    }

    /** The fetched description of [section]: its identity (owner, title, type) and the meta data its screens read. */
    private fun applyMetadata(user: UserSession, section: Section, source: FeedSection) {
        FeedSectionSync(source, section.tocSection, section, user, 0, false).run()
        val meta = section.meta
        source.magazineTarget?.let { meta.magazineTarget = it }
        source.joinTarget?.let { meta.joinTarget = it }
        source.authorDisplayName?.let { meta.authorDisplayName = it }
        source.authorUsername?.let { meta.authorUsername = it }
        source.authorDescription?.let { meta.authorDescription = it }
        source.authorImage?.let { meta.authorImage = it }
        source.profileSectionLink?.let { meta.profileSectionLink = it }
        meta.invite = source.invite
        meta.isMember = source.isMember
        if (section.isMagazineFeed) { // its contributors: the menu's "leave" finds the user's own entry among them
            FlipboardManager.instance.flapClient2.client.magazineContributors(section.remoteId).subscribeOnIo()
                    .observeOnMainThread().subscribe(ContributorsCallback(section))
        }
    }

    /** Whether [item] ends a section's part of the stream. */
    @JvmStatic
    fun isBoundaryItem(updateId: Long, item: FeedItem): Boolean = item.isType(TYPE_END_OF_SECTION)

    /** Whether [item] is content of the section (not a stream control, metadata or sidebar item). */
    @JvmStatic
    fun isItemInSection(updateId: Long, item: FeedItem): Boolean = isSectionItem(item)

    /** Whether [item] (or one of its children) is the item of the given id. */
    @JvmStatic
    fun containsItem(itemId: Long, item: FeedItem): Boolean {
        return matchesItemId(itemId, item) || item.items?.any { matchesItemId(itemId, it) } == true
    }

    @JvmStatic
    fun matchesItemId(itemId: Long, item: FeedItem): Boolean = item.id == itemId.toString()

    /** Whether the user hid [item] or muted its author. */
    @JvmStatic
    internal fun isExcluded(updateId: Long, user: UserSession, item: FeedItem, results: UpdateResults): Boolean {
        return user.isItemHidden(item) || (item.userid != null && user.isAuthorMuted(item.userid))
    }

    /**
     * Whether [item] is a stream control item (end of section, metadata) rather than content; the revision it
     * carries is kept in [results].
     */
    @JvmStatic
    internal fun isNewItem(updateId: Long, user: UserSession, item: FeedItem, results: UpdateResults): Boolean {
        if (item.isType(TYPE_METADATA)) {
            results.discoveredNewRevision = maxOf(results.discoveredNewRevision, user.revision)
            return true
        }
        return item.isType(TYPE_END_OF_SECTION)
    }

    /** Whether [error] comes from the network (no connection, timeout) rather than from the server or the app. */
    fun isNetworkError(error: Throwable): Boolean {
        return error is UnknownHostException || error is SocketTimeoutException ||
            (error is IOException && error.cause?.let { isNetworkError(it) } != false)
    }

    /** Logs a network error; returns whether [error] is one. */
    @JvmStatic
    fun handleNetworkError(error: Throwable): Boolean {
        val networkError = isNetworkError(error)
        if (networkError) {
            LOG.warn("network error: %s", error.toString())
        }
        return networkError
    }

    private fun isSectionItem(item: FeedItem): Boolean {
        return !item.isType(TYPE_END_OF_SECTION) && !item.isType(TYPE_METADATA) && !item.isSidebar
    }

    private fun emptyBody(): RequestBody = RequestBody.create(MediaType.parse("application/json"), "{}")
}
