/*
 * Keeps the favorite sections in memory, backed by a persisted store, and sends fetch, add,
 * remove, move, opt-out and sync requests to the server. Each request carries the stored favorites
 * version and runs on the IO scheduler, and helper objects turn each response into a section list.
 * Getters and lookups read only the in-memory `sections` set, which clear() empties along with the
 * store and `favoriteSections`. Events sent to `changes` drive a refresh that is subscribed once,
 * when the object is first initialized.
 */
package flipboard.io

import app.usage.UsageEvents.getSectionTypeName
import app.rx.EventRelay
import app.rx.LoggingSubscriber
import app.util.subscribeOnIo
import flipboard.model.FeedSection
import flipboard.model.flapresponse.AddFavoritesResponse
import flipboard.model.flapresponse.FavoritesResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.util.RelativeTime
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

import java.util.TimeZone
import java.util.concurrent.TimeUnit

object FavoritesManager {

    val favoriteSections = mutableSetOf<FeedSection>()

    /**
     * Events are only relayed here; the init block below is the subscriber that turns them into
     * refreshes.
     */
    @JvmField
    val changes = EventRelay<FavoritesManager.FavoritesEvent>()

    // Refresh once favorites settle on a board feed without a root topic
    init {
        // Debounce sends one refresh per burst: events at 0 s and 2 s give a single refresh at 5
        // s, three quiet seconds after the last event.
        changes.observe()
            .filter(UnrootedSectionFilter)
            .debounce(3, TimeUnit.SECONDS)
            .doOnNext(FavoritesRefreshConsumer)
            .subscribe()
    }

    /**
     * This set is replaced as a whole, never changed in place, so the copies made by toList() stay
     * stable.
     */
    internal var sections: Set<Section> = emptySet()

    sealed class FavoritesEvent {
        class SectionsEvent(val sectionList: List<Section>) : FavoritesEvent()
        class RemovedEvent(val remoteId: String) : FavoritesEvent()
        class AddedEvent(val remoteId: String) : FavoritesEvent()
    }

    @JvmStatic
    fun clear() {
        // Wipes every persisted key, the version included, so getFavoritesVersion() returns 0
        // afterwards.
        FavoritesStore.persister.clear()
        sections = emptySet()
        favoriteSections.clear()
    }

    @JvmStatic
    fun setFavoritesVersion(version: Int) {
        FavoritesStore.persister.put(FavoritesStore.versionKey, version)
    }

    @JvmStatic
    fun getCachedFavorites(): Map<String, Any?>? = FavoritesStore.persister.all

    /**
     * Defaults to 0 when no version has been stored yet.
     */
    @JvmStatic
    fun getFavoritesVersion(): Int = FavoritesStore.persister.get(FavoritesStore.versionKey, Int::class.java) ?: 0

    val favoritesCount: Int
        get() = sections.size

    /** Same as [favoritesCount]. */
    val sectionCount: Int
        get() = sections.size

    /** The current favorites, in carousel order. */
    @JvmStatic
    fun getFavoriteSections(): List<Section> = sections.toList()

    /** The favorites: the current ones when they are loaded, else the kept or fetched ones. */
    @JvmStatic
    fun loadSections(): Observable<List<Section>> =
        if (sections.isNotEmpty()) Observable.just(sections.toList()) else fetchFavorites()

    /** Adds [sectionToAdd] to the favorites, following it first when the user does not follow it yet. */
    @JvmStatic
    fun addFavorite2(sectionToAdd: Section, from: String): Observable<List<Section>> {
        // The follow call is made eagerly, before the returned Observable is subscribed, and its
        // outcome does not affect the returned list.
        FlipboardManager.instance.currentUser.addSection(sectionToAdd, true, true, from, null)
        return addFavorite(sectionToAdd, from)
    }

    private fun clearAndRefreshFavorites(): Observable<List<Section>> {
        // Removes only the favorites entry, so the version key survives and is still sent by later
        // requests.
        FavoritesStore.persister.remove(FavoritesStore.favoritesKey)
        return fetchFavorites()
    }

    @JvmStatic
    fun fetchFavorites(): Observable<List<Section>> {
        // A new flag is created for each call and shared between the loader and the update
        // consumer of that one stream.
        val hasChangedRef = Ref.BooleanRef()
        hasChangedRef.element = false
        // a reader without an account has favorites too: the server keeps them for the device
        return Observable.fromCallable(PersistedFavoritesLoader)
            .subscribeOnIo()
            .flatMap(FavoritesLoader(hasChangedRef))
            .onErrorReturn(FeedSectionConverter)
            .doOnNext(SectionsUpdateConsumer(hasChangedRef))
    }

    @JvmStatic
    fun addFavorite(sectionToAdd: Section, from: String): Observable<List<Section>> {
        // The usage event is logged at call time, even if the returned Observable is never
        // subscribed or the request fails.
        logFavoriteEvent(sectionToAdd, EventAction.favorite, from)

        return FlipboardManager.instance.flapClient2.client.addFavorite(
            getFavoritesVersion(),
            sectionToAdd.remoteId,
            sectionToAdd.title,
            sectionToAdd.imageUrl
        ).processAddResponse()
    }

    @JvmStatic
    fun removeFavorite(sectionToRemove: Section, from: String): Observable<List<Section>> {
        logFavoriteEvent(sectionToRemove, EventAction.unfavorite, from)

        return FlipboardManager.instance.flapClient2.client
            .removeFavorites(getFavoritesVersion(), sectionToRemove.favoriteKey)
            .subscribeOnIo()
            .doOnNext(FavoritesSectionAdder(sectionToRemove))
            .flatMap(FlapSectionsMapper)
    }

    /**
     * Shared by addFavorite and addFavorites, so both check the result before mapping it to
     * sections.
     */
    private fun Observable<AddFavoritesResponse>.processAddResponse(): Observable<List<Section>> {
        return subscribeOnIo()
            .doOnNext(AddFavoritesResultChecker)
            .flatMap(AddFavoritesSectionsMapper)
    }

    private fun logFavoriteEvent(section: Section, action: EventAction, from: String) {
        UsageEvent.create(action, EventCategory.section).apply {
            set(CommonEventData.section_id, section.remoteId)
            set(CommonEventData.nav_from, from)
            set(CommonEventData.type, getSectionTypeName(section))
            // Unread count is attached only when positive; zero or negative leaves the field
            // unset.
            if (section.unreadCount > 0) {
                set(CommonEventData.ad_id, section.unreadCount)
            }
            set(CommonEventData.ad_type, section.sectionTitleOverride)
            set(
                CommonEventData.referring_section_id,
                section.referringSectionId
            )
        }.submit()
    }

    /**
     * Fire-and-forget: the response is persisted and any error only reaches LoggingSubscriber.
     */
    fun optOutCarouselFavorite(section: Section) {

        FlipboardManager.instance.flapClient2.client
            .optOutCarouselFavorite(listOf(section.favoriteKey))
            .subscribeOnIo()
            .persistFavorites()
            .subscribe(LoggingSubscriber())
    }

    /**
     * Shared by optOutCarouselFavorite and syncFavorites, so both store their response in the same
     * way.
     */
    private fun Observable<FavoritesResponse>.persistFavorites(): Observable<FavoritesResponse> {
        return doOnNext(FavoritesSyncHandler)
    }

    /**
     * The indexes go to the server unchanged, and the local set changes only through the mapped
     * response.
     */
    @JvmStatic
    fun moveFavorite(fromIndex: Int, toIndex: Int): Observable<List<Section>> = FlipboardManager.instance.flapClient2.client
        .moveFavorite(getFavoritesVersion(), fromIndex, toIndex)
        .subscribeOnIo()
        .flatMap(ResultSectionsMapper)

    fun syncFavorites() {
        // Users without a uid are skipped, so nothing is requested for them.
        if (FlipboardManager.instance.currentUser.hasUid()) {
            // Sends local time in seconds: with an offset of 3,600,000 ms at 1,000,000,000,000 ms,
            // that is (1,000,000,000,000 + 3,600,000) / 1000 = 1,000,003,600.
            FlipboardManager.instance.flapClient2.client
                .getFavorites(FavoritesManager.getFavoritesVersion(), TimeZone.getDefault().let { (System.currentTimeMillis() + it.getOffset(System.currentTimeMillis())) / 1000 })
                .subscribeOnIo()
                .persistFavorites()
                .subscribe(LoggingSubscriber())
        }
    }

    /**
     * Returns the first match in set order, or null when no section has that id.
     */
    @JvmStatic
    fun findSectionById(sectionId: String): Section? = sections.firstOrNull { it.hasId(sectionId) }

    fun containsSection(section: Section): Boolean = sections.any { it.matches(section) }

    @JvmStatic
    fun addFavorites(sectionsToAdd: List<Section>, from: String): Observable<List<Section>> {
        // One usage event is logged per section, but only one request is sent, carrying all the
        // remote ids; an empty list still sends a request.
        for (section in sectionsToAdd) {
            logFavoriteEvent(section, EventAction.favorite, from)
        }
        return FlipboardManager.instance.flapClient2.client.addFavorites(
            getFavoritesVersion(),
            sectionsToAdd.map(Section::getRemoteId)
        ).processAddResponse()
    }
}
