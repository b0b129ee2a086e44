package flipboard.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.service.FlipboardManager

/**
 * Debug screen that lists TemplateListAdapter entries, with the adapter also acting as the item
 * click listener.
 */
class DebugLayoutActivity : FlipboardActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.settings_screen)

        // A separate copy of settings_screen is inflated and rearranged before it becomes the
        // content.
        val v = View.inflate(this, LayoutResources.settings_screen, null) as ViewGroup

        val adapter = TemplateListAdapter(this)

        // On tablets the list view is replaced by a 2-column GridView; phones reuse the inflated
        // ListView.
        if (FlipboardManager.getCurrentInstance().isTablet) {
            // grid view
            v.removeView(v.findViewById<View>(ViewIds.settings_listview))
            val grid = GridView(this)
            grid.adapter = adapter
            grid.numColumns = 2
            grid.onItemClickListener = adapter
            v.addView(grid)
        } else {
            val list = v.findViewById<ListView>(ViewIds.settings_listview)
            list.adapter = adapter
            list.onItemClickListener = adapter
        }

        val flToolbar = toolbar
        flToolbar.title = "Layout templates"
        // Replaces the content view set at the start of onCreate with the rearranged copy.
        setContentView(v)
    }

    override fun getScreenName() = "debug_layout"

}
