package flipboard.gui.section.magazinegrid

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import flipboard.gui.MagazineTileView
import flipboard.model.Magazine
import flipboard.model.TocSection
import flipboard.service.Section
import flipboard.util.ActivityNavigator

/**
 * Shows magazines and sections as a grid of tiles in a RecyclerView.
 *
 * @param recyclerView the view that shows the grid
 * @param showIcons whether the tiles show the type and privacy icons
 * @param showOptions whether the tiles show the options icon
 * @param onItemOptions called with the item and its tile when a tile is long-pressed
 */
class MagazineGridController(
        private val recyclerView: RecyclerView,
        private val showIcons: Boolean,
        private val showOptions: Boolean,
        private val onItemOptions: ((MagazineGridItem, View) -> Unit)?
) : SectionController {

    /**
     * A grid of the user's group magazines, which open when tapped.
     */
    constructor(context: Context) : this(RecyclerView(context), false, false, null) {
        itemActionListener = OpenMagazineListener(context)
    }

    /** Told about the tiles that are tapped. */
    interface ItemActionListener {
        fun onItemAction(magazineGridItem: MagazineGridItem)
    }

    var itemActionListener: ItemActionListener? = null

    private var items: List<MagazineGridItem> = emptyList()
    private var groupItems: List<MagazineGroupItem> = emptyList()
    private val adapter = GridAdapter()

    override val view: View
        get() = recyclerView

    init {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, COLUMN_COUNT)
        recyclerView.adapter = adapter
    }

    /**
     * Shows the magazines the user owns, then those the user contributes to, then the sections.
     */
    fun setItems(magazines: List<*>, contributorMagazines: List<*>, sections: List<*>) {
        items = magazines.filterIsInstance<Magazine>().map { MagazineGridItem.MagazineItem(it) } +
                contributorMagazines.filterIsInstance<Magazine>().map { MagazineGridItem.MagazineItem(it) } +
                sections.filterIsInstance<TocSection>().map { MagazineGridItem.TocSectionItem(it) }
        groupItems = emptyList()
        adapter.notifyDataSetChanged()
    }

    /**
     * Scrolls to the tile of the magazine or section with this remote id.
     */
    fun setSectionId(sectionId: String) {
        val index = items.indexOfFirst {
            when (it) {
                is MagazineGridItem.MagazineItem -> it.magazine.remoteid == sectionId
                is MagazineGridItem.TocSectionItem -> it.section.remoteid == sectionId
                is MagazineGridItem.SectionItem -> Section.remoteIdsMatch(it.section.remoteId, sectionId)
                else -> false
            }
        }
        if (index >= 0) {
            recyclerView.scrollToPosition(index)
        }
    }

    override fun showMagazines(magazines: List<Magazine>) {
        groupItems = magazines.map { MagazineGroupItem(it) }
        items = magazines.map { MagazineGridItem.MagazineItem(it) }
        adapter.notifyDataSetChanged()
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun refresh() {
        scrollToTop()
    }

    private class TileHolder(val tileView: MagazineTileView) : RecyclerView.ViewHolder(tileView)

    private inner class GridAdapter : RecyclerView.Adapter<TileHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder = TileHolder(MagazineTileView(parent.context))

        override fun onBindViewHolder(holder: TileHolder, position: Int) {
            val item = items[position]
            val tile = holder.tileView
            val placeholders = SectionActionSheet.tocTilePlaceholders
            val placeholder = placeholders[position % placeholders.size]
            val groupItem = groupItems.getOrNull(position)
            if (groupItem != null) {
                tile.bindGroupItem(groupItem, showOptions, placeholder)
            } else {
                tile.bindMagazineGridItem(item, showIcons, showOptions, placeholder)
                if (item is MagazineGridItem.SectionItem) {
                    tile.titleTextView.text = item.section.title
                }
            }
            tile.setOnClickListener { itemActionListener?.onItemAction(item) }
            val onOptions = onItemOptions
            if (onOptions != null) {
                tile.setOnLongClickListener { v ->
                    onOptions(item, v)
                    true
                }
            } else {
                tile.setOnLongClickListener(null)
            }
        }
    }

    /** Opens the tapped group magazine. */
    private class OpenMagazineListener(private val context: Context) : ItemActionListener {
        override fun onItemAction(magazineGridItem: MagazineGridItem) {
            if (magazineGridItem is MagazineGridItem.MagazineItem) {
                ActivityNavigator.openMagazine(context, magazineGridItem.magazine, "profile")
            }
        }
    }

    companion object {
        private const val COLUMN_COUNT = 2
    }
}
