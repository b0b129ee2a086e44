package flipboard.gui.search

import app.rx.EventRelay
import com.google.firebase.perf.metrics.Trace
import flipboard.model.SearchResultItem
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.Observable

/**
 * Usage logging of the search screens (search opened, results shown, result / "more" taps) and the event streams
 * the search views use to talk to each other.
 */
object SearchTracker {

    /** Events between the search views: refresh requests and changes of the recent searches or story results. */
    sealed class Event {
        class Refresh : Event()
        class RecentSearchesChanged : Event()
        class Article : Event()
    }

    /** Results (or queries) published to the search views. */
    sealed class SearchAndStringPair {
        class TypeaheadResults(val results: List<SearchResultItem>, val query: String) : SearchAndStringPair()
    }

    /** Bus of [Event]s. */
    class SearchEventBus internal constructor() {
        private val relay = EventRelay<Event>()

        fun post(event: Event) = relay.emit(event)

        fun events(): Observable<Event> = relay.observe()
    }

    /** Typeahead results and tab taps of the result screen. */
    class ResultTracker internal constructor() {
        private val results = EventRelay<SearchAndStringPair>()

        fun observe(): EventRelay<SearchAndStringPair> = results

        /** Logs a tap of the user on the result screen ([type], e.g. `tap_magazines`). */
        fun track(queryText: String?, query: String?, type: String) {
            create(UsageEvent.EventAction.tap, queryText, query)
                    .set(UsageEvent.CommonEventData.type, type)
                    .submit()
        }
    }

    @JvmField
    val eventBus = SearchEventBus()

    @JvmField
    val tracker = ResultTracker()

    /** The result tab (category) that shows results of each feed type. */
    @JvmField
    val feedTypeToCategory: Map<String, String> = mapOf(
            SearchResultItem.FEED_TYPE_TOPIC to "topic",
            SearchResultItem.FEED_TYPE_MAGAZINE to "magazine",
            SearchResultItem.FEED_TYPE_PROFILE to "profile",
            SearchResultItem.FEED_TYPE_STORY to "story")

    private fun create(action: UsageEvent.EventAction, queryText: String?, query: String?): UsageEvent {
        return UsageEvent.create(action, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.search_term, queryText)
                .set(UsageEvent.CommonEventData.method, query)
    }

    fun trackSearchOpened() {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.nav_from, UsageEvent.NAV_FROM_MAIN_SEARCH)
                .submit()
    }

    /**
     * Logs the results of a search: [resultCount] results of [searchType] shown after [latency] ms, [success] 1 or 0,
     * and stops the performance [trace].
     */
    fun trackSearchResult(queryText: String?, query: String?, resultCount: Int, searchType: String, topResultOffered: Int,
                          navFrom: String?, latency: Long, success: Int, trace: Trace?) {
        create(UsageEvent.EventAction.display, queryText, query)
                .set(UsageEvent.CommonEventData.type, searchType)
                .set(UsageEvent.CommonEventData.num_items, resultCount)
                .set(UsageEvent.CommonEventData.top_result_offered, topResultOffered)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.time_spent, latency)
                .set(UsageEvent.CommonEventData.success, success)
                .submit()
        trace?.stop()
    }

    /** [trackSearchResult] of a search started at [startedAt] (search [mode] as reported by the server). */
    fun logSearch(query: String?, mode: String?, resultCount: Int, searchType: String, topResultOffered: Int,
                  navFrom: String?, startedAt: Long, success: Int, trace: Trace?) {
        trackSearchResult(query, mode, resultCount, searchType, topResultOffered, navFrom,
                System.currentTimeMillis() - startedAt, success, trace)
    }

    /** Logs the opening of a result [item] from the tab [searchTab]. */
    fun logOpenItem(queryText: String?, query: String?, searchTab: Int, item: SearchResultItem, topResultSelected: Int,
                    targetType: String, timeSinceSearch: Long) {
        create(UsageEvent.EventAction.tap, queryText, query)
                .set(UsageEvent.CommonEventData.type, targetType)
                .set(UsageEvent.CommonEventData.target_id, item.remoteid)
                .set(UsageEvent.CommonEventData.page_num, searchTab)
                .set(UsageEvent.CommonEventData.top_result_selected, topResultSelected)
                .set(UsageEvent.CommonEventData.time_spent, timeSinceSearch)
                .submit()
    }

    /** Logs a tap on a "more results" row ([type], e.g. `more_magazine`). */
    fun logMoreTapped(queryText: String?, query: String?, type: String) {
        tracker.track(queryText, query, type)
    }
}
