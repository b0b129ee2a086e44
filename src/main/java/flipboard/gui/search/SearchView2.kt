/*
 * Runs a search screen whose four pages (suggestions, typeahead, loading, tabbed results) sit in
 * one ViewFlipper, and the SearchState index picks the page shown. Typed text is debounced and
 * handed to SearchTextMapper. Enter, a tapped suggestion or an initial query goes through
 * startSearch, which shows the loading page, requests sections and hands the response to
 * forwardSearch to fill the main tab and the per-category tabs. Each tab's rows are kept both in
 * adapter.pages and in that tab's own list adapter, and the setTabItems overloads keep the two in
 * step. Later loads (see-more, stories via a Section's item events, next story page) replace or
 * append rows, gated by flags that the package's stream consumers also read and set.
 */
package flipboard.gui.search

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ViewFlipper
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.jakewharton.rxbinding2.widget.RxTextView
import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.gui.FLBusyView
import flipboard.gui.FLSearchEditText
import flipboard.gui.section.SectionLauncher
import json.store.JsonHelper
import json.store.JsonTypeToken
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.model.SearchResultCategory
import flipboard.model.SearchResultItem
import flipboard.model.toValidItem
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SharedPrefsHolder
import app.util.ColorUtils
import app.util.DisplayUtils
import app.util.getString
import app.util.observeOnMainThread
import app.rx.LoggingSubscriber
import flipboard.util.activity
import flipboard.util.bindTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Search screen that switches between suggestions, typeahead, loading and tabbed search results.
 */
class SearchView2(private val activity: FlipboardActivity, initialQuery: String?, useSearchIcon: Boolean, private val onSectionSelected: ((feedSection: Section) -> Unit)?) {

    /**
     * Each index is the child position in resultFlipper, matching the order of the addView calls
     * in init; setDisplayedState writes it to displayedChild, so reordering either side shows the
     * wrong page.
     */
    enum class SearchState(private val index: Int) {
        SUGGESTIONS(0),
        TYPEAHEAD(1),
        LOADING(2),
        SEARCH_RESULTS(3);

        fun getIndex(): Int {
            return index
        }
    }

    /**
     * Set to true in startSearch just before the code writes into searchInput, so readers of
     * isTextSetByCode can tell that text change apart from typing; this class never clears it
     * itself, only setTextSetByCode does.
     */
    private var textSetByCode = false
    /**
     * Subscription to the story section's item events made in refreshStoryTab; resetResults
     * disposes it so a previous search's section stops writing into the story tab.
     */
    private var disposable: Disposable? = null

    /**
     * sectionId is set by forwardSearch from the first story result when there is no
     * onSectionSelected callback, and refreshStoryTab reads it; section is the Section that
     * refreshStoryTab resolves, which loadSectionResults later pages.
     */
    private var sectionId: String? = null
    private var section: Section? = null
    /**
     * Largest row count of any category seen in forwardSearch; it only grows through Math.max and
     * resetResults does not clear it, and performSearchFor compares a tab's last index against it.
     */
    private var maxResultCount = 0
    /**
     * Stamped whenever a story refresh or fetchMore is started; read through getLastRefreshTime.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Replaced by a new trace each time loadSectionResults requests another story page; read
     * through getStoryTrace.
     */
    private var storyTrace: Trace? = null

    /*
    * root view object
    * */
    val contentView: View = LayoutInflater.from(activity).inflate(R.layout.search_view_new, null)

    internal val searchInput: FLSearchEditText = contentView.findViewById(R.id.search_view_input)
    internal val spinner: ProgressBar = contentView.findViewById(R.id.search_view_spinner)
    private val backButton: ImageButton = contentView.findViewById(R.id.search_view_back_button)
    private val resultFlipper: ViewFlipper = contentView.findViewById(R.id.search_view_result_view_flipper)
    /**
     * A tapped suggestion runs a full search tagged with the same location as typed searches.
     */
    private val suggestionsView: SearchController = SearchController(activity) { suggestion -> startSearch(suggestion, "main_search") }
    /**
     * Typeahead picks are opened with tab index 0.
     */
    private val typeaheadView: SearchTypeaheadController = SearchTypeaheadController(activity) { item -> openItem(0, item) }
    private val loadingView: View = LayoutInflater.from(activity).inflate(R.layout.search_result_loading_view, null)
    /**
     * Assigned in init because its callbacks call methods of this instance.
     */
    private val adapter: SearchPagerAdapter
    private val resultTabView: View = LayoutInflater.from(activity).inflate(R.layout.search_result_tab_view, null)
    private val resultViewPager: ViewPager = resultTabView.findViewById(R.id.search_result_tab_view_pager)
    private var lastQuery = ""
    /**
     * Trimmed input text captured by startSearch before the code may overwrite the box, so a typed
     * "cat" followed by a tapped suggestion "cats" leaves query = "cat"; tracking calls send it
     * next to the live queryText.
     */
    private var query = ""
    /**
     * Per-category row lists filled through getMoreResultsMap; loadMoreItems removes an entry when
     * it uses it, so each list is consumed once.
     */
    private var moreResultsMap: MutableMap<String, List<SearchListItem>> = LinkedHashMap()
    /**
     * Start time of the latest startSearch; openItem logs the time elapsed since it.
     */
    private var searchStartedAt: Long = System.currentTimeMillis()
    /**
     * Gates performSearch: cleared when full-section results arrive and set again by resetResults,
     * so a failed request leaves it true and can be retried.
     */
    private var searchEnabled: Boolean = true
    /**
     * Gates refreshStoryTab the same way: cleared on the first section event, set again by
     * resetResults.
     */
    private var loadStoriesEnabled: Boolean = true
    /**
     * Last text given to startSearch, stored even when it is empty.
     */
    internal var currentQuery: String = ""

    private val queryText: String
        get() = searchInput.text.toString()

    /**
     * Tints the loading spinner and hides the loading view until startSearch shows it.
     */
    init {
        (loadingView.findViewById<View>(R.id.search_result_loading_spinner) as FLBusyView).indeterminateDrawable.colorFilter =
            ColorUtils.getColorFilter(activity, R.color.brand_red)
        loadingView.visibility = View.GONE
        // Callbacks in order: a "more" row that navigates to its tab, a "more" row that fetches
        // extra results inline, loading stored extra items, opening a result, starting a search
        // from text, and paging the story tab.
        adapter = SearchPagerAdapter(activity,
                { category ->
                    logMoreTapped(category)
                    selectTabByCategory(category)
                },
                { category, moreResult, offset ->
                    logMoreTapped(category)
                    fetchTypeahead(category, moreResult, offset)
                },
                { category, offset -> loadMoreItems(category, offset) },
                { tabIndex, item -> openItem(tabIndex, item) },
                { text -> startSearch(text, "main_search") },
                { loadSectionResults() })

        resultViewPager.adapter = adapter
        val tabLayout = resultTabView.findViewById<TabLayout>(R.id.search_result_tab_title_tabs)
        // Binds the tab strip to the pager, so tab titles come from the adapter's page titles.
        tabLayout.setupWithViewPager(resultViewPager)

        // Every page starts with a single no-result row before any search has run.
        resetResults()

        // The listener gets this instance so it can drive per-tab loading through the internal
        // methods below.
        resultViewPager.addOnPageChangeListener(TabPageChangeListener(this))

        spinner.indeterminateDrawable.colorFilter = ColorUtils.getColorFilter(activity, R.color.brand_red)
        backButton.setColorFilter(ColorUtils.getColorFilter(activity, R.color.nav_gray))
        // With the search icon the button has no click listener; otherwise it acts as back.
        if (useSearchIcon) {
            backButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_search_black_24px))
        } else {
            backButton.setOnClickListener { activity.onBackPressed() }
        }
        searchInput.requestFocus()
        DisplayUtils.showKeyboard(activity, searchInput, 0)

        // Add order must stay SUGGESTIONS, TYPEAHEAD, LOADING, SEARCH_RESULTS to match the enum
        // indices.
        resultFlipper.addView(suggestionsView.view)
        resultFlipper.addView(typeaheadView.view)
        resultFlipper.addView(loadingView)
        resultFlipper.addView(resultTabView)

        setDisplayedState(SearchState.SUGGESTIONS)
        // Text changes are debounced by 250 ms and switchMap drops the work for older text when
        // newer text arrives; the subscriber only logs.
        RxTextView.textChanges(searchInput)
            .debounce(250L, TimeUnit.MILLISECONDS)
            .observeOnMainThread()
            .switchMap(SearchTextMapper(this))
            .subscribe(LoggingSubscriber())

        // Only the key-down half of Enter starts a search, so one press searches once; returning
        // true consumes it, and false lets every other key through.
        searchInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                startSearch(queryText.trim(), "main_search")
                true
            } else {
                false
            }
        }

        SearchTracker.trackSearchOpened()

        // A non-null, non-empty initial query is searched at once in trimmed form.
        if(initialQuery != null && initialQuery.isNotEmpty()) {
            query = initialQuery
            startSearch(initialQuery.trim(), "main_search")
        }
    }

    /*
    * Reset the stories tab, data fetching
    * */
    private fun resetResults() {
        // Disposed before the flags and section are cleared, so a late story event cannot refill
        // the story tab of the next search.
        disposable?.dispose()
        disposable = null

        sectionId = null
        section = null
        searchEnabled = true
        loadStoriesEnabled = true

        // Each page gets its own one-row list in pages and, when getAdapterAt returns a tab
        // adapter, in that adapter too.
        for (i in 0 until adapter.count) {
            val items = listOf(NoResultItem())
            adapter.pages[i] = items
            adapter.getAdapterAt(i)?.setItems(items)
        }
    }

    /**
     * Shown when the startSearch or fetchTypeahead request fails.
     */
    internal fun showErrorMessage() {
        activity.toastHelper.show(activity.resources.getString(R.string.something_wrong_error_message))
    }

    /**
     * Each call starts a new trace named "Time to search"; callers keep the returned Trace.
     */
    private fun startSearchTrace(): Trace {
        val trace = FirebasePerformance.startTrace("Time to search")
        return trace
    }

    /*
    * save text as a recent search
    *
    * max length of search suggestion list is 5
    * perform following actions in order to create end result
    * */
    private fun saveRecentSearch(text: String) {
        // lower case
        // recent search list size equal to 5
        // remove last
        // insert on top

        val term: String = text.lowercase()

        // Recent searches are stored as one JSON string list under a shared-preferences key, read,
        // changed in memory and written back. E.g. ["a","b","c","d","e"] with "F" becomes
        // ["f","a","b","c","d"]; searching "c" again gives ["c","a","b","d","e"].
        val recentSearchJson = SharedPrefsHolder.globalSharedPrefs.getString("recent_search_suggestions")
        val typeDescriptor = JsonTypeToken<MutableList<String>>()
        // A missing or blank stored value starts an empty list.
        val suggestionList: MutableList<String> = if (recentSearchJson != null && !recentSearchJson.isBlank()) {
            //convert string to list
            JsonHelper.fromJsonRef(recentSearchJson, typeDescriptor)
        } else {
            ArrayList()
        }

        suggestionList.apply {
            if (!suggestionList.isEmpty()) {
                // A term already present is moved to the top rather than duplicated, so the size
                // stays the same.
                if (suggestionList.contains(term)) {
                    suggestionList.remove(term)
                } else {
                    // Only a list of exactly five is trimmed, by dropping its oldest entry at
                    // index 4.
                    if (suggestionList.size == 5) {
                        suggestionList.removeAt(4)
                    }
                }
            }
            // insert to top
            suggestionList.add(0, term)
        }

        //converted list of strings
        SharedPrefsHolder.globalSharedPrefs.edit().putString("recent_search_suggestions", JsonHelper.toJson(suggestionList)).apply()

        // refresh suggestion screen
        SearchTracker.eventBus.post(SearchTracker.Event.RecentSearchesChanged())
    }

    /**
     * indexOfCategory returns -1 for a category without a tab, and then the current tab is left as
     * it is.
     */
    internal fun selectTabByCategory(category: String) {
        val position = adapter.indexOfCategory(category)
        if (position != -1) {
            resultViewPager.currentItem = position
        }
    }

    /**
     * Searches the trimmed live input, not currentQuery. The tab first shows a loading row;
     * results with empty titles are dropped, and an error shows a no-result row. searchEnabled is
     * cleared only on success.
     */
    internal fun performSearch(tabIndex: Int) {
        val query = searchInput.text?.trim()?.toString()
        if (query != null && searchEnabled) {
            setTabItems(tabIndex, listOf(LoadingResultItem()))

            val startedAt = System.currentTimeMillis()
            val trace = startSearchTrace()
            FlipboardManager.instance.flapClient2.searchFullSections(query).toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { results ->
                        searchEnabled = false
                        val items = ArrayList<SearchListItem>()
                        results.filter { !it.title.isNullOrEmpty() }.forEach { items.add(toListItem(it)) }
                        setTabItems(tabIndex, items)
                    }
                    .doOnError { setTabItems(tabIndex, listOf(NoResultItem())) }
                    .doOnError { }
                    .subscribe(LoggingSubscriber())
        }
    }

    /**
     * Begin flow for a new search
     * */
    internal fun startSearch(text: String, searchLocation: String) {

        // The keyboard is hidden even when the text is empty, and currentQuery then keeps the
        // empty text.
        DisplayUtils.hideKeyboard(activity)

        currentQuery = text

        // if query is empty don't search anything
        if (currentQuery.isEmpty()) {
            return
        }

        searchStartedAt = System.currentTimeMillis()
        val startedAt = searchStartedAt
        val trace = startSearchTrace()
        // Captured before setText below, so query holds what the box showed before any
        // programmatic change.
        query = searchInput.text.toString().trim()

        // Compared case-insensitively, so "Cats" against a typed "cats" leaves the box alone; when
        // it is written, the flag is raised first so the text-change consumer can tell.
        if (text.lowercase() != searchInput.text.toString().trim().lowercase()) {
            textSetByCode = true
            searchInput.setText(text)
        }
        setDisplayedState(SearchState.LOADING)
        loadingView.visibility = View.VISIBLE
        // Success and error both switch to the results page and call forwardSearch; on error the
        // list is null, so the tabs are reset to no-result rows, zero results are logged and a
        // toast is shown.
        FlipboardManager.instance.flapClient2.searchSections(text)
                .observeOnMainThread()
                .doOnNext { results ->
                    loadingView.visibility = View.GONE
                    setDisplayedState(SearchState.SEARCH_RESULTS)
                    forwardSearch(text, "", startedAt, searchLocation, results, trace)
                }
                .doOnError {
                    loadingView.visibility = View.GONE
                    setDisplayedState(SearchState.SEARCH_RESULTS)
                    forwardSearch(text, "", startedAt, searchLocation, null, trace)
                }
                .doOnError { showErrorMessage() }
                .subscribe(LoggingSubscriber())

        // save search query
        saveRecentSearch(text)
    }

    /**
     * The local copy of sectionId allows the null check. Runs only once per result set, while
     * loadStoriesEnabled is true.
     */
    internal fun refreshStoryTab(tabIndex: Int) {
        val sectionId = sectionId
        if (loadStoriesEnabled && sectionId != null) {
            val section = FlipboardManager.instance.currentUser.getOrCreateSection(sectionId)
            this.section = section
            // The tab shows a loading row until the first section event arrives.
            setTabItems(tabIndex, listOf(LoadingResultItem()))

            val items = mutableListOf<SearchListItem>()
            val trace = startSearchTrace()
            // Error events are filtered out. Every other event clears loadStoriesEnabled, and the
            // same growing list is republished to the tab, so only NewItem events holding a valid
            // PostItem add rows.
            this.disposable = section.itemEventBus.events()
                    .bindTo(resultViewPager.activity)
                    .filter { it !is Section.SectionItemEvent.Error }
                    .observeOnMainThread()
                    .subscribe { event ->
                        loadStoriesEnabled = false
                        if (event is Section.SectionItemEvent.NewItem) {
                            (event.item.toValidItem() as? PostItem<FeedItem>)?.let { items.add(StoryResultItem(section, it)) }
                        }
                        setTabItems(tabIndex, items)
                    }
            // The refresh is requested after the subscription is in place, and lastRefreshTime
            // records when.
            FeedUpdater.refresh(section, false)
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    /**
     * Pages the story section only while the story tab is on screen and the section's metadata is
     * not yet fetched. A loading-more row is appended and the returned list is stored in pages,
     * then FeedUpdater.fetchMore is called.
     */
    internal fun loadSectionResults() {
        val section = section
        if (section != null) {
            // load the next page of stories while the story tab is shown
            val pageIndex = adapter.indexOfCategory("story")
            if (resultViewPager.currentItem == pageIndex) {
                if (!section.isMetadataFetched) {
                    adapter.getAdapterAt(pageIndex)?.let {
                        val items = it.appendItems(listOf(LoadingMoreItem()))
                        adapter.pages[pageIndex] = items
                    }
                    FeedUpdater.fetchMore(section)
                    lastRefreshTime = System.currentTimeMillis()
                    storyTrace = startSearchTrace()
                }
            }
        }
    }

    internal fun forwardSearch(resultQuery: String, mode: String, searchStartedAt: Long, searchLocation: String, searchCategoryResultList: List<SearchResultCategory>?, trace: Trace?) {
        if (resultQuery.contains("@")) {
            resultViewPager.setCurrentItem(adapter.indexOfCategory("profile"), true)
        } else if (resultQuery.contains("#")) {
            resultViewPager.setCurrentItem(adapter.indexOfCategory("topic"), true)
        } else {
            resultViewPager.setCurrentItem(0, true)
        }

        //scroll recycler view to top
        val count = resultViewPager.childCount
        // Every pager child is treated as a RecyclerView and scrolled to the top, so no tab keeps
        // the previous search's scroll position.
        for (i in 0 until count) {
            val recyclerView = resultViewPager.getChildAt(i) as RecyclerView
            recyclerView.scrollToPosition(0)
        }

        // Clears rows, flags and the story subscription before the new results are written.
        resetResults()
        var resultCount = 0
        var hasTopResult = false
        // The "top_result" category's first item is carried forward until a category whose name
        // equals feedTypeToCategory of the item's feedType, and is then put at the head of that
        // category's rows. E.g. with [top_result(topic item), profile, topic] it is prepended to
        // the topic rows.
        if (!searchCategoryResultList.isNullOrEmpty()) {
            var topResultItem: SearchResultItem? = null
            val mainPageItems = ArrayList<SearchListItem>()
            val totalCategory = searchCategoryResultList.size
            for (i in 0 until totalCategory) {
                val searchCategoryResult = searchCategoryResultList[i]
                if (searchCategoryResult.category == "top_result") {
                    topResultItem = searchCategoryResult.searchResultItems.first()
                    hasTopResult = true
                }
                val items = buildCategoryItems(searchCategoryResult)

                // adding top result item to correct tab
                val pendingTopResult = topResultItem
                if (pendingTopResult != null && SearchTracker.feedTypeToCategory[pendingTopResult.feedType] == searchCategoryResult.category) {
                    items.add(0, toListItem(pendingTopResult))
                    topResultItem = null
                }

                if (items.isNotEmpty()) {
                    // largest category size, used to decide whether a tab can load more
                    maxResultCount = Math.max(maxResultCount, items.size)
                    val searchCategory = searchCategoryResult.category
                    val categoryIndex = adapter.indexOfCategory(searchCategory)
                    val hasTab = categoryIndex != -1
                    // The main tab gets, for each non-empty category, a header, its rows and, when
                    // moreResult is set, a see-more row; resultCount counts that row as well.
                    mainPageItems.add(HeaderResultItem(searchCategoryResult.categoryTitle, false))
                    mainPageItems.addAll(items)
                    resultCount += items.size

                    if (searchCategoryResult.moreResult != null) {
                        val seeMoreItem: SearchListItem
                        // Categories with a tab get a row that navigates to the tab; categories
                        // without one get a row that fetches more in place.
                        if (hasTab) {
                            seeMoreItem = MoreNavigateResultItem(searchCategoryResult.category, searchCategoryResult.categoryTitle)
                        } else {
                            seeMoreItem = MoreResultItem(searchCategoryResult.category, searchCategoryResult.categoryTitle, searchCategoryResult.moreResult, false)
                        }
                        mainPageItems.add(seeMoreItem)
                        resultCount++
                    }

                    if (hasTab) {
                        // Without a callback the story category sets no rows here: only the first
                        // result's remoteid is kept as sectionId, and refreshStoryTab fills the
                        // tab later.
                        if (onSectionSelected == null && searchCategoryResult.category == SearchResultItem.FEED_TYPE_STORY) {
                            sectionId = searchCategoryResult.searchResultItems[0].remoteid.toString()
                        } else {
                            //set seeMoreItem
                            //this is not same object that is in the mainPageItems list
                            if (searchCategoryResult.moreResult != null) {
                                // The tab's own list ends with a MoreResultItem, which
                                // performSearchFor looks for as the last row.
                                items.add(MoreResultItem(searchCategoryResult.category, searchCategoryResult.categoryTitle, searchCategoryResult.moreResult, false))
                            }
                            setTabItems(categoryIndex, items)
                        }
                    }
                }
            }

            //add top result to correct tab
            topResultItem?.let { item ->
                val tabCategory = SearchTracker.feedTypeToCategory[item.feedType]
                if (tabCategory != null) {
                    val index = adapter.indexOfCategory(tabCategory)
                    if (index != -1) {
                        setTabItems(index, listOf(toListItem(item)))
                    }
                }
            }

            // The main tab is written last, after all category rows have been gathered.
            setTabItems(0, mainPageItems)
        }
        // Runs even when the result list is null or empty, so the pager shows the reset pages.
        adapter.notifyDataSetChanged()

        // hasTopResult is logged as 1 or 0, together with the counted rows.
        SearchTracker.logSearch(resultQuery, mode, resultCount, "initial_search", if (hasTopResult) 1 else 0, searchLocation, searchStartedAt, 1, trace)
    }

    /**
     * Loads more only when the tab's last row is a MoreResultItem and its index is at most
     * maxResultCount. E.g. 10 results plus a more row give lastIndex 10, and with maxResultCount
     * 10 the fetch starts at offset 10, the position of that row.
     */
    internal fun performSearchFor(tabIndex: Int) {
        val lastItem = adapter.pages[tabIndex].lastOrNull()
        val lastIndex = adapter.pages[tabIndex].lastIndex
        val canLoadMore = lastIndex <= maxResultCount
        if (lastItem is MoreResultItem) {
            if (canLoadMore) {
                fetchTypeahead(lastItem.category, lastItem.moreResult, lastIndex)
            }
        }
    }

    /*
    * Loads more results of a category into its tab
    * */
    internal fun fetchTypeahead(category: String, moreResult: String, offset: Int) {
        // An unknown category falls back to the main tab at 0. The trimmed, lowercased input is
        // sent with moreResult, and rows from all returned categories replace the row at offset.
        val index = adapter.indexOfCategory(category)
        val categoryIndex = if (index == -1) 0 else index
        val startedAt = System.currentTimeMillis()
        val trace = startSearchTrace()
        val flapClient = FlipboardManager.instance.flapClient2
        flapClient.searchSectionsSeeMore(searchInput.text.toString().trim().lowercase(), moreResult)
                .observeOnMainThread()
                .doOnNext { results ->
                    val items = ArrayList<SearchListItem>()
                    results.forEach { items.addAll(buildCategoryItems(it)) }
                    setTabItems(items, categoryIndex, offset)
                }
                .doOnError { showErrorMessage() }
                .subscribe(LoggingSubscriber())
    }

    /**
     * Each category's stored list is used once. The first three rows count as already shown, so a
     * 7-item list inserts its last 4 into the "social" tab, with the tabIndex argument passed as
     * the offset.
     */
    internal fun loadMoreItems(category: String, tabIndex: Int) {
        val allItems = moreResultsMap[category]
        if (allItems != null) {
            moreResultsMap.remove(category)
            val remaining = allItems.size - 3
            if (remaining > 0) {
                val lastItems = allItems.takeLast(remaining)
                setTabItems(lastItems, adapter.indexOfCategory("social"), tabIndex)
            }
        }
    }

    /**
     * Null results and results with empty titles are dropped; the list is mutable so forwardSearch
     * can prepend and append rows.
     */
    internal fun buildCategoryItems(category: SearchResultCategory) = category.searchResultItems
            .filter { !it?.title.isNullOrEmpty() }
            .map { toListItem(it) }
            .toMutableList()

    /**
     * Topics and magazines get their own row types; every other feed type uses the general row.
     */
    private fun toListItem(item: SearchResultItem) = when (item.feedType) {
        SearchResultItem.FEED_TYPE_TOPIC -> TopicTagResultItem(item)
        SearchResultItem.FEED_TYPE_MAGAZINE -> MagazineResultItem(item)
        else -> GeneralResultItem(item)
    }

    /**
     * Open a search result, either handing its section to the caller or launching it
     */
    internal fun openItem(searchTab: Int, item: SearchResultItem) {
        // Without a callback, a keyword-search result only switches to the story tab, and nothing
        // is logged.
        if (onSectionSelected == null && item.feedType == SearchResultItem.FEED_TYPE_KEYWORD_SEARCH) {
            resultViewPager.setCurrentItem(adapter.indexOfCategory("story"), true)
            return
        }
        // With a callback, the result becomes a section on the current user, marked as a magazine
        // by feed type, and is handed over; otherwise the section is launched directly.
        onSectionSelected?.let {
            val section = FlipboardManager.instance.currentUser.getOrAddSection(item.remoteid.toString(), item.title, item.service, item.service, item.userid, item.feedType == SearchResultItem.FEED_TYPE_MAGAZINE)
            it.invoke(section)
        } ?: apply {
            SectionLauncher.fromSearchResult(item).launch(activity, "main_search")
        }

        //track search result
        val searchedTab = resultViewPager.currentItem
        val category = adapter.getPageTitle(searchedTab).toString()
        val time = System.currentTimeMillis() - searchStartedAt
        // The tab logged is the pager's current tab, not searchTab. isTop is 1 only when the main
        // tab is showing and searchTab is 1.
        val isTop = if (searchedTab == 0 && searchTab == 1) 1 else 0
        SearchTracker.logOpenItem(queryText, query, searchTab, item, isTop, "${category.lowercase()}_tab", time)
    }


    internal fun logMoreTapped(category: String) {
        SearchTracker.logMoreTapped(queryText, query, "more_$category")
    }

    /**
     * Writes only on a change, so repeated calls with the same state leave the flipper as it is.
     */
    private fun setDisplayedState(state: SearchState) {
        if (resultFlipper.displayedChild != state.getIndex()) {
            resultFlipper.displayedChild = state.getIndex()
        }
    }

    /**
     * Insert result items into a tab at the given offset
     */
    private fun setTabItems(items: List<SearchListItem>, index: Int, offset: Int) {
        // When the tab has no adapter, nothing changes, not even pages, unlike the overload below.
        val adapter = adapter.getAdapterAt(index)
        if (adapter != null) {
            val newItems = adapter.replaceItemWithItems(items, offset)
            this.adapter.pages[index] = newItems
        }
    }

    /**
     * Replace the result items of a tab
     */
    internal fun setTabItems(index: Int, items: List<SearchListItem>) {
        // pages is updated first, so the rows are kept even when the tab's adapter does not exist
        // yet.
        adapter.pages[index] = items
        val adapter = adapter.getAdapterAt(index)
        if (adapter != null) {
            adapter.setItems(items)
        }

    }

    // State of the screen, read and set by the stream consumers of this package.
    internal val queryTextOf: String
        get() = queryText

    internal fun getQuery(): String = query

    internal fun getActivity(): FlipboardActivity = activity

    internal fun getAdapter(): SearchPagerAdapter = adapter

    internal fun getLoadingView(): View = loadingView

    internal fun getResultFlipper(): ViewFlipper = resultFlipper

    internal fun getLastRefreshTime(): Long = lastRefreshTime

    internal fun getStoryTrace(): Trace? = storyTrace

    internal fun getMoreResultsMap(): MutableMap<String, List<SearchListItem>> = moreResultsMap

    /**
     * Read by the text-change consumer; setTextSetByCode below is how it gets cleared.
     */
    internal fun isTextSetByCode(): Boolean = textSetByCode

    internal fun setTextSetByCode(textSetByCode: Boolean) {
        this.textSetByCode = textSetByCode
    }

    internal fun setSearchEnabled(searchEnabled: Boolean) {
        this.searchEnabled = searchEnabled
    }

    internal fun setLoadStoriesEnabled(loadStoriesEnabled: Boolean) {
        this.loadStoriesEnabled = loadStoriesEnabled
    }

    /**
     * Lets the package's stream consumers switch pages through the same change-only write.
     */
    internal fun setSearchState(state: SearchState) = setDisplayedState(state)

    /** Inserts [items] into the tab [index] in place of the row at [offset] (the "more" or "loading" row). */
    internal fun updateTabPage(items: List<SearchListItem>, index: Int, offset: Int) = setTabItems(items, index, offset)
}
