package flipboard.gui.search

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.model.SearchResultItem
import flipboard.util.bindTo
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The typeahead page of the search screen (shown while the user types): the results published on
 * [SearchTracker.tracker] for the query typed so far (one category at a time, gathered while the query stays the same);
 * a tap on one opens it.
 */
class SearchTypeaheadController(private val activity: FlipboardActivity, private val onSuggestion: (SearchResultItem) -> Unit) {

    private val listView = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val view: View = ScrollView(activity).apply { addView(listView) }
    private var shownQuery: String? = null
    private val shownTitles = mutableSetOf<String>()

    init {
        SearchTracker.tracker.observe().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(view)
                .subscribe { results ->
                    if (results is SearchTracker.SearchAndStringPair.TypeaheadResults) {
                        show(results.results, results.query)
                    }
                }
    }

    private fun show(results: List<SearchResultItem>, query: String) {
        if (query != shownQuery) {
            listView.removeAllViews()
            shownTitles.clear()
            shownQuery = query
        }
        val padding = DisplayUtils.dpToPx(activity, 16f)
        results.filter { !it.title.isNullOrBlank() && shownTitles.add(it.title) }.forEach { item ->
            val row = TextView(activity)
            row.text = item.title
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener { onSuggestion(item) }
            listView.addView(row)
        }
    }
}
