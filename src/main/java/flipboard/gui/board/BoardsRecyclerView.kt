/*
 * Shows a vertical list in which header rows and board rows come from one flat list of TopicInfo
 * items. setBoards replaces that list and rebinds every row. The inner adapter picks a header or
 * board holder by checking whether each item is a HeaderInfo, and each holder styles its text by
 * the item's subtype. The holders read colors, margins and format strings from resource bindings
 * on the outer view. A tap on a board row passes the item stored in the row's tag to onBoardClick.
 */
package flipboard.gui.board

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.SpacingItemDecoration
import flipboard.gui.bindColor
import flipboard.gui.bindDimen
import flipboard.gui.bindString
import flipboard.gui.bindView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager

class BoardsRecyclerView : RecyclerView {
    private val adapter = BoardAdapter()

    /**
     * Read directly by the adapter; headers sit among the boards, so positions count both kinds of
     * row.
     */
    private var boards: List<TopicInfo> = emptyList()

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * rather than only the changed ones.
     */
    fun setBoards(boardsList: List<TopicInfo>) {
        boards = boardsList
        adapter.notifyDataSetChanged()
    }

    /**
     * Receives the tapped board; while null, taps do nothing.
     */
    var onBoardClick: ((TopicInfo) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setUpRecycler()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUpRecycler()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUpRecycler()
    }

    /**
     * Every constructor calls this, so the layout manager, spacing and adapter are set however the
     * view is inflated or created.
     */
    private fun setUpRecycler() {
        setHasFixedSize(true)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        addItemDecoration(SpacingItemDecoration(RecyclerView.VERTICAL,
                resources.getDimensionPixelSize(DimenIds.home_carousel_scrolling_item_border_inside)))
        overScrollMode = View.OVER_SCROLL_NEVER

        setAdapter(adapter)
    }

    inner class BoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val headerViewType = 0
        private val itemViewType = 1

        override fun getItemViewType(position: Int): Int {
            // The type is chosen per position from the item's class, so a HeaderInfo anywhere in
            // the list becomes a header row.
            return if (boards[position] is HeaderInfo) headerViewType else itemViewType
        }

        override fun getItemCount() = boards.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                // The cast holds because a HeaderViewHolder is only created for positions whose
                // item is a HeaderInfo.
                holder.bind(boards[position] as HeaderInfo, position)
            } else if (holder is BoardViewHolder) {
                holder.bind(boards[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any type other than the header type gets a board row.
            return if (viewType == headerViewType) HeaderViewHolder(parent) else BoardViewHolder(parent)
        }
    }

    private inner class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.board_list_header, parent, false)) {
        private val titleTextView by bindView<TextView>(ViewIds.board_list_header_title)

        fun bind(item: HeaderInfo, position: Int) {
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The first row gets no top margin, and any header further down gets
                // marginBetweenGroups; it is set on every bind because holders are reused.
                topMargin = if (position > 0) marginBetweenGroups else 0
            }
            titleTextView.setTextColor(if (item.isRelatedResult) relatedHeaderColor else defaultHeaderColor)
            titleTextView.text = item.title
        }
    }

    inner class BoardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.board_item, parent, false)) {
        /** The list this holder belongs to. */
        val boardsRecyclerView: BoardsRecyclerView
            get() = this@BoardsRecyclerView
        private val titleTextView by bindView<TextView>(ViewIds.board_item_title)
        private val subtitleTextView by bindView<TextView>(ViewIds.board_item_subtitle)

        init {
            // The bound board is kept in the item view's tag
            itemView.setOnClickListener {
                // Reads the item that bind stored in the tag, so a reused row reports the board it
                // currently shows.
                onBoardClick?.invoke(itemView.tag as TopicInfo)
            }
        }

        fun bind(item: TopicInfo) {
            // The related-result check comes first, and a custom board uses its own color resource
            // instead of the default.
            titleTextView.setTextColor(when {
                item is SearchResultTopicInfo && item.isRelatedResult -> relatedItemColor
                item is CustomBoardInfo -> context.getColorCompat(item.colorResId)
                else -> defaultItemColor
            })
            titleTextView.text = item.title

            val subsections = item.subsections
            // Example: subsections A, B, C give the two-topic format with A and B; only A gives
            // the one-topic format; no subsections and 5 followers give the followers format; no
            // subsections and 0 followers give null. Custom boards skip these rules: empty text in
            // the topic locale, otherwise the placeholder summary.
            val subtitle: String? = when {
                item is CustomBoardInfo -> {
                    if (FlipboardManager.instance.isInTopicLocale) ""
                    else context.getString(StringIds.vertical_create_placeholder_summary)
                }
                subsections != null && subsections.isNotEmpty() -> {
                    if (subsections.size > 1) {
                        Formatter2.format(withTwoAndMoreFormat, subsections[0].title, subsections[1].title)
                    } else {
                        Formatter2.format(withOneAndMoreFormat, subsections[0].title)
                    }
                }
                item.followers >= 1 -> Formatter2.format(followersFormat, SectionCoverHelper.formatCount(item.followers))
                else -> null
            }
            // Receives the subtitle as computed, which may be empty or null.
            subtitleTextView.setTextAndVisibility(subtitle)

            // Set on every bind so the click listener set in init always finds the board this row
            // shows.
            itemView.tag = item
        }
    }

    /**
     * Bound on the outer view, so all holders share the same format strings, margin and colors.
     */
    private val followersFormat by bindString(StringIds.share_this_passion_format)
    private val withOneAndMoreFormat by bindString(StringIds.vertical_description_with_1_topic)
    private val withTwoAndMoreFormat by bindString(StringIds.vertical_description_with_2_topics)
    private val marginBetweenGroups by bindDimen(DimenIds.item_space_overflow)
    private val defaultHeaderColor by bindColor(ColorIds.brand_red)
    private val defaultItemColor by bindColor(ColorIds.black)
    private val relatedHeaderColor by bindColor(ColorIds.gray_medium)
    private val relatedItemColor by bindColor(ColorIds.gray)

    /**
     * Search result item whose isRelatedResult flag switches the title to the related color.
     */
    class SearchResultTopicInfo(val isRelatedResult: Boolean) : TopicInfo()

    /**
     * Board with a given title whose colorResId becomes its title color; its subtitle depends on
     * the locale check, not on subsections or followers.
     */
    class CustomBoardInfo(title: String, var colorResId: Int = ColorIds.true_black) : TopicInfo() {
        init {
            this.title = title
        }
    }

    /**
     * Any instance in the list is drawn as a group header; isRelatedResult switches its title to
     * the related header color.
     */
    class HeaderInfo(title: String, val isRelatedResult: Boolean = false) : TopicInfo() {
        init {
            this.title = title
        }
    }
}
