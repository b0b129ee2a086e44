package flipboard.gui.search

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util.DisplayUtils
import app.util.getString
import flipboard.activities.FlipboardActivity
import flipboard.service.SharedPrefsHolder
import flipboard.util.bindTo
import json.store.JsonHelper
import json.store.JsonTypeToken

/**
 * The suggestions page of the search screen (shown while the query is empty): the user's recent searches, saved by
 * [SearchView2] under `recent_search_suggestions`; a tap on one searches it again. Refreshes on the
 * [SearchTracker.eventBus] events.
 */
class SearchController(private val activity: FlipboardActivity, private val onSuggestion: (String) -> Unit) {

    /** The views of the page: a scrolling list of suggestion rows. */
    class ViewHolder(val controller: SearchController, val listView: LinearLayout) {
        /** A row that reloads the suggestions. */
        class RetryHolder(val viewHolder: ViewHolder, val view: TextView)
    }

    private val listView = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val view: View = ScrollView(activity).apply { addView(listView) }
    val viewHolder = ViewHolder(this, listView)

    init {
        SearchTracker.eventBus.events()
                .bindTo(view)
                .subscribe(SearchStateConsumer<Any>(this))
        refresh()
    }

    private fun recentSearches(): List<String> {
        val json = SharedPrefsHolder.globalSharedPrefs.getString("recent_search_suggestions")
        if (json.isNullOrBlank()) {
            return emptyList()
        }
        return try {
            JsonHelper.fromJsonRef(json, JsonTypeToken<MutableList<String>>()) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Shows the current recent searches. */
    fun refresh() {
        listView.removeAllViews()
        val padding = DisplayUtils.dpToPx(activity, 16f)
        for (suggestion in recentSearches()) {
            val row = TextView(activity)
            row.text = suggestion
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener { onSuggestion(suggestion) }
            listView.addView(row)
        }
    }

    /** Reloads the suggestions after a failure. */
    fun retry() = refresh()
}
