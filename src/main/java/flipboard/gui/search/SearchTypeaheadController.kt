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
 * [SearchTracker.tracker] for the query typed so far; a tap on one searches its title.
 */
class SearchTypeaheadController(private val activity: FlipboardActivity, private val onSuggestion: (String) -> Unit) {

    private val listView = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val view: View = ScrollView(activity).apply { addView(listView) }

    init {
        SearchTracker.tracker.observe().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(view)
                .subscribe { results ->
                    if (results is SearchTracker.SearchAndStringPair.TypeaheadResults) {
                        show(results.results)
                    }
                }
    }

    private fun show(results: List<SearchResultItem>) {
        listView.removeAllViews()
        val padding = DisplayUtils.dpToPx(activity, 16f)
        results.mapNotNull { it.title?.takeIf { title -> title.isNotBlank() } }.distinct().forEach { title ->
            val row = TextView(activity)
            row.text = title
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener { onSuggestion(title) }
            listView.addView(row)
        }
    }
}
