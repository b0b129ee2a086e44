/*
 * Lets the user choose when the daydream fetches new items. The choice is read from default shared
 * preferences under "daydream_fetch_items" by enum name, and is shown as the only row of a plain
 * list. A tap on that row opens a list dialog whose listener receives this activity. The row text
 * is built from fetchPolicy each time the list asks for it.
 */
package flipboard.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import flipboard.gui.dialog.ListDialogFragment

/**
 * Settings of the daydream (screen saver): when it may fetch new items ([FetchPolicy], kept under
 * "daydream_fetch_items"); the row opens a choice dialog ([DaydreamSettingsItemListener]).
 */
class FlipboardDreamSettings : FlipboardActivity() {

    /** When the daydream fetches new items. */
    enum class FetchPolicy(val label: String) {
        /**
         * Dialog rows are these labels in declaration order, so row i stands for values()[i].
         */
        ALWAYS("Always"),
        WIFI_ONLY("On Wi-Fi only"),
        NEVER("Never")
    }

    @JvmField
    var fetchPolicy = FetchPolicy.WIFI_ONLY

    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var adapter: ArrayAdapter<String>? = null

    override fun getScreenName(): String? = "daydream_settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        preferences = prefs
        // A missing or unrecognised stored name falls back to WIFI_ONLY, the same as the field
        // default.
        fetchPolicy = FetchPolicy.values().firstOrNull { it.name == prefs.getString("daydream_fetch_items", null) } ?: FetchPolicy.WIFI_ONLY
        val rows = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            override fun getCount() = 1
            override fun getItem(position: Int) = "Fetch new items: " + fetchPolicy.label
        }
        adapter = rows
        val list = ListView(this)
        list.adapter = rows
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> showFetchPolicyDialog() }
        setContentView(list)
    }

    private fun showFetchPolicyDialog() {
        val dialog = ListDialogFragment()
        dialog.setTitle("Fetch new items")
        dialog.setItems(FetchPolicy.values().map { it.label }.toTypedArray<CharSequence>())
        dialog.setListener(DaydreamSettingsItemListener(this))
        dialog.showForActivity(this, "daydream_fetch_policy")
    }
}
