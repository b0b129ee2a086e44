package flipboard.gui.section.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * A section page that lists the items of a group item, one [ListItemRow] per item.
 */
class ListItemView : LinearLayout, SectionItem {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var groupItem: FeedItem? = null

    init {
        orientation = LinearLayout.VERTICAL
    }

    override fun setItem(section: Section?, item: FeedItem?) {
        groupItem = item
        removeAllViews()
        val items = item?.items ?: return
        for (rowItem in items) {
            val row = ListItemRow(context, rowItem)
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // bind once the row is attached and measured
            row.post(ListItemRowRunnable(row))
        }
    }

    override fun getItem(): FeedItem? = groupItem

    override fun setActionClickListener(index: Int, listener: View.OnClickListener?) {
        // the rows have no action bar
    }

    override fun setTopOffset(topOffset: Int): Boolean {
        setPadding(paddingLeft, topOffset, paddingRight, paddingBottom)
        return true
    }

    override fun hasActionBar(): Boolean = false

    override fun getView(): View = this

    /**
     * One row of the list: the title of an item.
     */
    class ListItemRow(context: Context, val item: FeedItem) : TextView(context) {
        /** Shows the item's current title. */
        fun refresh() {
            text = item.strippedTitle ?: item.title
        }
    }
}
