/*
 * Shows a vertical list of topic rows, each holding up to four tappable topic tags, with optional
 * header text rows, and reports selection changes to a listener. TopicPickerList holds the rows,
 * the selection state and which rows are displayed. This view creates it in initTopicPicker, and
 * before that the topic, refresh and search calls do nothing. TopicPickerAdapter reads
 * displayedRows from that list. On a tag click it toggles the topic, notifies
 * onSelectedTopicsChangedListener and rebinds all rows.
 */
package flipboard.gui.board

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.FLTextView
import flipboard.gui.TopicTagView
import flipboard.gui.findView
import flipboard.gui.findViews
import flipboard.model.TopicInfo

class TopicPickerCloud : RecyclerView {
    /**
     * All three constructors set up the same fixed-size vertical layout and create the adapter.
     * The adapter is attached to the RecyclerView only in initTopicPicker.
     */
    constructor(context: Context) : super(context) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        adapter = TopicPickerAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        adapter = TopicPickerAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        adapter = TopicPickerAdapter()
    }

    var topicPickerList: TopicPickerList? = null

    private lateinit var adapter: TopicPickerAdapter

    var onSelectedTopicsChangedListener: OnSelectedTopicsChangedListener? = null

    private var onTouchListener: View.OnTouchListener? = null

    var topicRowLayoutResId: Int = 0

    /**
     * Collects the remote id of every topic bound to a tag; ids are added here but never removed.
     */
    val shownTopicsSet: MutableSet<String> = HashSet()

    fun clearTopics() = topicPickerList?.hideAll()

    /**
     * Does nothing until initTopicPicker has attached the adapter.
     */
    fun notifyTopicsChanged() = getAdapter()?.notifyDataSetChanged()

    fun refreshTopics() = topicPickerList?.showOriginalList()

    /**
     * Must run before topics are added: it stores the row layout, creates the TopicPickerList that
     * drives the adapter, and attaches the adapter.
     */
    fun initTopicPicker(topicRowWidth: Int, topicRowLayoutResId: Int, maxTopicRows: Int) {
        this.topicRowLayoutResId = topicRowLayoutResId
        topicPickerList = TopicPickerList(adapter, topicRowWidth, topicRowLayoutResId, maxTopicRows)
        setAdapter(adapter)
    }

    fun setSearchResults(searchResults: List<TopicInfo>) = topicPickerList?.showSearchResults(searchResults)

    /**
     * The stored listener sees every event, including ones that children consume. Its result is
     * ignored, so it cannot stop dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        onTouchListener?.onTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Keeps the listener for dispatchTouchEvent instead of giving it to View, so View's own touch
     * handling never calls it.
     */
    override fun setOnTouchListener(onTouchListener: View.OnTouchListener) {
        this.onTouchListener = onTouchListener
    }

    /**
     * Topics with a null or blank title are dropped before they reach TopicPickerList.
     */
    fun setTopics(topics: List<TopicInfo>) = topicPickerList?.addTopics(topics.filter { !it.title.isNullOrBlank() })

    /**
     * TopicPickerAdapter class is responsible for creating and binding 'TopicRowViewHolder' and 'HeaderRowViewHolder'
     */
    inner class TopicPickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** The topic cloud this adapter fills. */
        val cloud: TopicPickerCloud
            get() = this@TopicPickerCloud
        /*
         * Click listener for TopicTagViews, toggles the selection of the clicked topic
         */
        private val itemClickListener = View.OnClickListener { view ->
            (view.tag as? TopicInfo)?.let { topic ->
                topic.isSelected = topicPickerList?.toggleSelection(topic) ?: !topic.isSelected
                // Without a TopicPickerList the topic's flag is simply flipped and an empty map is
                // reported.
                onSelectedTopicsChangedListener?.onSelectedTopicsChanged(topicPickerList?.getSelectedTopics() ?: mutableMapOf(), topic, topic.isSelected)
                notifyTopicsChanged()
            }
        }

        override fun getItemCount() = topicPickerList?.displayedRows?.size ?: 0

        // Type 1 marks a header text row; any other value, including 0 when there is no list, is
        // treated as a topic row.
        override fun getItemViewType(position: Int) = topicPickerList?.displayedRows?.get(position)?.type ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            topicPickerList?.let { topicPickerList ->
                when (getItemViewType(position)) {
                    1 -> {
                        // Type 1 rows must be TextRow and all other rows TopicRow, otherwise these
                        // casts throw ClassCastException.
                        val row = topicPickerList.displayedRows[position] as TopicPickerList.TextRow
                        (holder as HeaderRowViewHolder).headerRowTextView.text = row.text
                    }
                    else -> {
                        val row = topicPickerList.displayedRows[position] as TopicPickerList.TopicRow
                        (holder as TopicRowViewHolder).bindTopicRow(row)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
            1 -> HeaderRowViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.board_related_topic_row_header, parent, false))
            else -> TopicRowViewHolder(LayoutInflater.from(parent.context).inflate(topicRowLayoutResId, parent, false), itemClickListener)
        }
    }

    /**
     *
     * HeaderRowViewHolder class is responsible for maintaing state for row displayed with header text
     *
     */
    inner class HeaderRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerRowTextView: FLTextView by findView(ViewIds.board_related_topic_row_header)
    }

    /**
     *
     * TopicRowViewHolder class is responsible for maintaing state for rows displayed with topics
     *
     * Use the findViews extension on ViewHolder to map a list of TopicTagViews from their ids
     *
     * Set the OnClickListener for TopicTagViews.
     *
     */
    inner class TopicRowViewHolder(itemView: View, onClickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * There are four tag views per row, so a row shows at most four topics.
         */
        private val topicTagViews: List<TopicTagView> by findViews(ViewIds.topic_1, ViewIds.topic_2, ViewIds.topic_3, ViewIds.topic_4)

        init {
            topicTagViews.forEach { tagView ->
                tagView.apply {
                    setOnClickListener(onClickListener)
                    touchScalingEnabled = true
                }
            }
        }

        fun bindTopicRow(topicRow: TopicPickerList.TopicRow) {
            val topics = topicRow.topics
            // Tags past the row's topic count are hidden: a row with two topics shows topic_1 and
            // topic_2 and sets topic_3 and topic_4 to GONE.
            topicTagViews.forEachIndexed { index, topicTagView ->
                if (index < topics.size) {
                    val topic = topics[index]
                    shownTopicsSet.add(topic.remoteid)
                    topicTagView.apply {
                        // The topic is stored as the view tag so that the shared click listener
                        // can tell which topic was tapped.
                        tag = topic
                        setTopicText(topic.title ?: "")
                        isSelected = topic.isSelected
                        visibility = View.VISIBLE
                    }
                } else {
                    topicTagView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * OnSelectedTopicsChangedListener interface is implemented by any class which needs to observe events for selected topics
     */
    interface OnSelectedTopicsChangedListener {
        /**
         * Called after each tag click with the current selection map, the tapped topic and its new
         * selected state.
         */
        fun onSelectedTopicsChanged(selectedTopics: Map<String, TopicInfo>, selectedTopic: TopicInfo, isSelected: Boolean)
    }

}
