package flipboard.gui.search

import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.model.SearchResultItem
import flipboard.service.Section

// The rows of the search result lists; each view type matches a view holder of SearchResultsAdapter.

/** A topic result, shown as a topic tag. */
class TopicTagResultItem(val searchResultItem: SearchResultItem) : SearchListItem(0)

/** A magazine result (cover, title, author and metrics). */
class MagazineResultItem(val searchResultItem: SearchResultItem) : SearchListItem(1)

/** Any other result (profiles, sources, third party results): image, title and subtitle. */
class GeneralResultItem(val searchResultItem: SearchResultItem) : SearchListItem(2)

/**
 * "More results" row: loads more results of the category [query] from [target] (the server's more-results key), or,
 * for [isSocial] rows, shows the rest of the third party results grouped under [target].
 */
class MoreResultItem(
        val query: String,
        val label: String,
        val target: String,
        val isSocial: Boolean,
        val socialUrl: String? = null
) : SearchListItem(3) {
    val category: String
        get() = query

    val moreResult: String
        get() = target
}

/** "See all" row that switches to the result tab of the category [navigateUrl]. */
class MoreNavigateResultItem(val navigateUrl: String, val label: String) : SearchListItem(4)

/** Title row of a group of results. */
class HeaderResultItem(val title: String, val isSeparatorVisible: Boolean) : SearchListItem(5)

/** The search found nothing. */
class NoResultItem : SearchListItem(6)

/** The tab has no results for the query. */
class EmptyStateItem : SearchListItem(6)

/** The results of the tab are being loaded. */
class LoadingResultItem : SearchListItem(8)

/** Stands in for the results of a tab that were not loaded yet. */
class EmptyPlaceholderItem : SearchListItem(8)

/** A story of the story tab. */
class StoryResultItem(val section: Section, val postItem: PostItem<FeedItem>) : SearchListItem(9)

/** More stories are being fetched (end of the story tab). */
class LoadingMoreItem : SearchListItem(10)
