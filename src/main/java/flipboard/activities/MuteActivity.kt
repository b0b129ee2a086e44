/*
 * Lists the current user's muted authors, followed by their muted source domains, and unmutes an
 * entry when its row is tapped. `entries` holds the raw objects in the same order as the adapter's
 * labels, so one row position picks both. Each unmute sets `RESULT_OK`.
 */
package flipboard.activities

import android.app.Activity
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.resources.R
import flipboard.model.UserState

/**
 * The authors and source domains the user muted; tapping one unmutes it (the result is then [Activity.RESULT_OK], so
 * the caller refreshes what muting hid).
 */
class MuteActivity : FlipboardActivity() {

    /**
     * Holds `MutedAuthor` objects first, then the domain entries; index i matches adapter row i.
     */
    private val entries = ArrayList<Any>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun getScreenName(): String? = "muted_sources"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = flipboardManager.currentUser
        entries.addAll(user.mutedAuthors)
        entries.addAll(user.mutedSourceDomains)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries.map { label(it) }.toMutableList())
        val list = ListView(this)
        val empty = TextView(this)
        empty.setText(R.string.settings_muted_authors_none)
        list.emptyView = empty
        list.adapter = adapter
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> unmute(position) }
        setContentView(list)
    }

    /**
     * An author shows its display name, else its username, else its id, else an empty string; any
     * other entry shows its `toString()`.
     */
    private fun label(entry: Any): String = if (entry is UserState.MutedAuthor) {
        entry.authorDisplayName ?: entry.authorUsername ?: entry.authorID ?: ""
    } else {
        entry.toString()
    }

    /** Unmutes the entry at [position] and drops it from the list. */
    private fun unmute(position: Int) {
        // Any entry that is not a `MutedAuthor` is cast to `String`, so `entries` may hold only
        // those two kinds.
        val entry = entries.removeAt(position)
        if (entry is UserState.MutedAuthor) {
            flipboardManager.currentUser.unmuteAuthors(listOf(entry))
        } else {
            flipboardManager.currentUser.unfollowAuthors(listOf(entry as String))
        }
        // The row is removed at the same position taken from `entries`, which keeps the two lists
        // aligned for later taps.
        adapter.remove(adapter.getItem(position))
        setResult(Activity.RESULT_OK)
    }
}
