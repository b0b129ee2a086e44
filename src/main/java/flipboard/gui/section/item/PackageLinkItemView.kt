/*
 * Section item that shows a feed item as a package card above an action bar, inflated into a
 * vertical layout. setItem must run before getItem, because item is lateinit and throws
 * UninitializedPropertyAccessException until set. Top padding is written by both setIsFullBleed
 * and setTopOffset, so whichever runs last wins.
 */
package flipboard.gui.section.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.resources.ColorResources
import app.resources.DimensionResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import flipboard.gui.section.ItemActionBar
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section

internal class PackageLinkItemView(context: Context) : LinearLayout(context), SectionItem {
    private val cardView: PackageCardView
    private val actionBar: ItemActionBar

    override fun getView(): PackageLinkItemView = this

    init {
        LayoutInflater.from(getContext()).inflate(LayoutResources.package_link_item, this)
        orientation = LinearLayout.VERTICAL

        cardView = findViewById(ViewIds.package_link_item_package_card)
        actionBar = findViewById(ViewIds.package_link_item_action_bar)
    }

    override fun setItem(section: Section?, item: FeedItem?) {
        // If either is null, the view and the stored item stay as they were.
        if (section == null || item == null) return

        this.item = item
        setBackgroundColor(context.getColorCompat(ColorResources.black))
        cardView.setItem(item)
        actionBar.bind(section, item)
        actionBar.setInverted(true)
    }

    fun getActionView(style: Int): View? = when (style) {
        // Only style 0 has an action view, and only while the flip container is visible; other
        // styles give null, so setActionClickListener then does nothing.
        0 -> actionBar.getFlipContainerIfVisible(style)
        else -> null
    }

    private lateinit var item: FeedItem

    override fun getItem(): FeedItem = item

    fun setIsFullBleed(isFullBleed: Boolean) {
        // Reserves the action-bar height at the top only for full-bleed on phones; otherwise top
        // padding is reset to 0.
        val top = if (isFullBleed && FlipboardManager.instance.isPhone)
            resources.getDimensionPixelSize(DimensionResources.action_bar_height)
        else 0
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    override fun setActionClickListener(style: Int, clickListener: View.OnClickListener?) {
        getActionView(style)?.let { it.setOnClickListener(clickListener) }
    }

    override fun setTopOffset(topOffset: Int): Boolean {
        setPadding(paddingLeft, topOffset, paddingRight, paddingBottom)
        return true
    }

    override fun hasActionBar(): Boolean = true
}
