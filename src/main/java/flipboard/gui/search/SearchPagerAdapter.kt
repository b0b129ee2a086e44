/*
 * Supplies six pages of search results to a view pager. Each page is a vertical RecyclerView with
 * a SearchResultsAdapter built from the given callbacks. Pages are filled from pages by position:
 * instantiateItem binds the list and records the adapter so getAdapterAt can reach it. destroyItem
 * forgets the adapter and parks the RecyclerView in a recycle bin for reuse. Categories and
 * positions map both ways through indexOfCategory and getCategoryAt, and position 0 has no
 * category and uses the top tab title.
 */
package flipboard.gui.search

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.resources.StringIds
import app.util.RecycleBin
import flipboard.activities.FlipboardActivity
import flipboard.model.SearchResultItem
import java.util.Locale

class SearchPagerAdapter(
    private val activity: FlipboardActivity,
    private val seeMoreNavigate: (String) -> Unit,
    private val seeMoreSearch: (String, String, Int) -> Unit,
    private val seeMoreSocial: (String, Int) -> Unit,
    private val onItemClickedInTab: (Int, SearchResultItem) -> Unit,
    private val onSocialMoreItemClicked: (String) -> Unit,
    private val reachEndOfList: () -> Unit
) : PagerAdapter() {
    /**
     * One result list per page position, all empty at first; this class reads an entry only when
     * that page is instantiated.
     */
    val pages: MutableList<List<SearchListItem>> = MutableList(6) { listOf<SearchListItem>() }
    private val viewCache = RecycleBin<Class<*>>(1, 3)
    /**
     * Adapters of the pages currently attached, keyed by position, so a detached page's adapter is
     * not reachable.
     */
    private val adapters = HashMap<Int, SearchResultsAdapter>()

    override fun getCount() = 6
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        adapters.remove(position)
        viewCache.addToBin(RecyclerView::class.java, obj)
        container.removeView(obj as View)
    }

    /**
     * Unknown categories give -1, and no category maps to 0, the top tab.
     */
    fun indexOfCategory(category: String): Int = when(category) {
        "social" -> 5
        "profile" -> 4
        "magazine" -> 3
        "story" -> 1
        "topic" -> 2
        else -> -1
    }

    fun getCategoryAt(position: Int): String? = when(position) {
        5 -> "social"
        4 -> "profile"
        3 -> "magazine"
        1 -> "story"
        2 -> "topic"
        else -> null
    }

    override fun getPageTitle(position: Int) = activity.resources.getString(
            when(position) {
                5 -> StringIds.search_social_tab
                4 -> StringIds.search_people_tab
                3 -> StringIds.search_magazines_tab
                1 -> StringIds.articles
                2 -> StringIds.search_topics_tab
                else -> StringIds.search_top_tab
            }).uppercase(Locale.getDefault())

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A parked RecyclerView keeps its existing adapter and layout manager, so only a newly
        // built one needs them set up.
        val view = viewCache.takeFromBin(RecyclerView::class.java, RecyclerView::class.java) ?: RecyclerView(activity).also {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            it.adapter = SearchResultsAdapter(seeMoreSearch, seeMoreNavigate, seeMoreSocial, onItemClickedInTab, onSocialMoreItemClicked, reachEndOfList)
        }

        val adapter = view.adapter as SearchResultsAdapter
        adapter.setItems(pages[position])
        // A reused view may still hold an old scroll offset, so it is reset to the top.
        view.scrollToPosition(0)
        adapters[position] = adapter
        container.addView(view)
        return view
    }

    fun getAdapterAt(position: Int): SearchResultsAdapter? = adapters[position]

    companion object
}
