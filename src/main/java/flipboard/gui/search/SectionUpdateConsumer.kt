/*
 * Builds the article tab page from a Section's fetch events. A progress event clears the results
 * list, each fetched item that converts to a PostItem is appended, and an end or error event
 * publishes the collected posts to page index and tracks the request. The results list is passed
 * in by the caller and changed in place, so the events are expected in the order progress, items,
 * then end or error.
 */
package flipboard.gui.search

import com.google.firebase.perf.metrics.Trace
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.model.ValidItem
import flipboard.model.toValidItem
import flipboard.service.Section
import flipboard.service.Section.FetchEvent.FetchEndedEvent
import flipboard.service.Section.FetchEvent.FetchErrorEvent
import flipboard.service.Section.FetchEvent
import flipboard.service.Section.FetchEvent.FetchProgressEvent
import flipboard.service.Section.FetchEvent.ItemFetchedEvent
import io.reactivex.functions.Consumer

internal class SectionUpdateConsumer<T>(private val owner: SearchView2, private val results: MutableList<ValidItem<FeedItem>>, private val index: Int, private val section: Section,
                                        private val trace: Trace) : Consumer<FetchEvent> {
    override fun accept(event: FetchEvent) {
        // Events of any other kind have no effect; SectionUpdatePredicate passes exactly these
        // four kinds.
        when (event) {
            is FetchProgressEvent -> results.clear()
            is ItemFetchedEvent -> {
                val item = event.item.toValidItem()
                // Items that are not posts are dropped, so results holds only posts; the cast in
                // the map below relies on that.
                if (item is PostItem<FeedItem>) {
                    results.add(item)
                }
            }
            is FetchEndedEvent, is FetchErrorEvent -> {
                // The empty state appears only when the page still starts with its placeholder and
                // nothing was collected. For example, a page [placeholder] with 0 posts becomes
                // [EmptyStateItem], while a page that is already filled and gets 0 posts becomes
                // an empty list.
                val list = if ((owner.getAdapter().pages[index].getOrNull(0) is EmptyPlaceholderItem) && results.isEmpty()) {
                    listOf(EmptyStateItem())
                } else {
                    results.map { SearchPostListItem(section, it as PostItem<FeedItem>) }
                }
                // The last argument is the page's current size minus one; for example, a page of 6
                // rows passes 5.
                owner.updateTabPage(list, index, owner.getAdapter().pages[index].size - 1)
                val isError = event is FetchErrorEvent
                // Loading stories is enabled only after an error that left no posts; an error
                // after 2 posts keeps it disabled, and so does a normal end.
                owner.setLoadStoriesEnabled(isError && results.isEmpty())
                val success = if (isError) 0 else 1
                // isLoadMore is compared with true, so a null value counts as an initial
                // article_search.
                val source = if (event.isLoadMore == true) "more_article_request" else "article_search"
                val latency = System.currentTimeMillis() - owner.getLastRefreshTime()
                // A load-more fetch is tracked on the view's story trace, and the first fetch is
                // tracked on the trace given to the constructor.
                val trace = if (event.isLoadMore == true) {
                    owner.getStoryTrace()
                } else {
                    this.trace
                }
                SearchTracker.trackSearchResult(owner.queryTextOf, owner.getQuery(), results.size, source, 0, "main_search", latency, success, trace)
            }
        }
    }

}
