/*
 * Turns third-party search results into the rows of one tab. Titled items from services other than
 * flipboard are grouped first by categoryList and then by categoryTitle, and each group gets a
 * header row. The full subcategory lists go into the view's more-results map, while the tab shows
 * at most three rows per subcategory plus a more row. The request is then tracked with the number
 * of rows shown.
 */
package flipboard.gui.search

import app.resources.StringIds
import app.util.Formatter2
import com.google.firebase.perf.metrics.Trace
import flipboard.model.SearchResultItem
import io.reactivex.functions.Consumer

internal class ThirdPartySearchConsumer<T>(private val owner: SearchView2, private val position: Int, private val startTime: Long, private val trace: Trace?) : Consumer<List<SearchResultItem>> {
    override fun accept(list: List<SearchResultItem>) {
        // The map is cleared first so that it holds only this response's subcategories.
        owner.getMoreResultsMap().clear()
        val newList = mutableListOf<SearchListItem>()
        // This counts result rows and more rows but not headers, and it is reported as the result
        // count in the tracking call.
        var displayedGeneralResults = 0
        // Flipboard's own results and untitled results are left out
        list.filterNot {
            it.service == "flipboard" || it.title.isNullOrEmpty()
        }.sortedWith(CategoryListWeightComparator()).groupBy {
            it.categoryList
        }.forEach { item ->
            newList.add(HeaderResultItem(item.key, true))
            // Each category's items are sorted by the second comparator, which fixes the order of
            // the subcategories and of the items within each one.
            item.value.sortedWith(CategoryWeightComparator()).groupBy {
                it.categoryTitle
            }.mapValues {
                it.value.map { GeneralResultItem(it) }
            }.let {
                // Every item of each subcategory is stored here under its title, including the
                // items beyond the first three that the more row stands for.
                owner.getMoreResultsMap().putAll(it)
                it.forEach { item ->
                    newList.add(HeaderResultItem(item.key, false))
                    // Only the first three results of a subcategory are shown, the rest behind a "more" item
                    val sublist = item.value.take(3)
                    newList.addAll(sublist)
                    displayedGeneralResults += sublist.size
                    if (item.value.size > 3) {
                        // For example, 5 items in a subcategory give three result rows and a more
                        // row whose text is formatted with 2.
                        val moreText = Formatter2.format(owner.getActivity().resources.getString(StringIds.show_n_more_results_format), item.value.size - 3)
                        newList.add(MoreResultItem("social", moreText, item.key, true, item.value.first().searchResultItem.service))
                        // The more row counts as one displayed result, so the 5-item example adds
                        // 4 to the count.
                        displayedGeneralResults++
                    }
                }
            }
        }
        // When every item was filtered out, the tab shows a single empty-state row in place of the
        // list.
        if (newList.isEmpty()) {
            owner.setTabItems(position, listOf(EmptyStateItem()))
        } else {
            owner.setTabItems(position, newList)
        }
        // Search is disabled after a successful response; ThirdPartySearchErrorConsumer enables it
        // on failure.
        owner.setSearchEnabled(false)
        val latency = System.currentTimeMillis() - startTime
        SearchTracker.trackSearchResult(owner.queryTextOf, owner.getQuery(), displayedGeneralResults, "third_party_search", 0, "main_search", latency, 1, trace)
    }
}
