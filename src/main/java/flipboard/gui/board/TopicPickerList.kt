package flipboard.gui.board

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.gui.MarginViewGroup
import flipboard.gui.TopicTagView
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager

/**
 * Helper class that manages model state for the TopicPickerCloud.
 */
class TopicPickerList(
        private val adapter: TopicPickerCloud.TopicPickerAdapter,
        width: Int,
        containerLayout: Int,
        topicLayout: Int) {

    private enum class Mode {
        ORIGINAL_LIST, SEARCH_RESULTS, HIDE_ALL
    }

    interface Row {
        val type: Int

        companion object
    }

    class TopicRow : Row {
        override val type = 0
        val topics: MutableList<TopicInfo> = ArrayList(4)
        var width = 0
    }

    class TextRow : Row {
        override val type = 1
        val text: String? = null
    }

    /**
     * Contains the full unsearched set of topics used to compute rows.
     */
    private val originalTopics = ArrayList<TopicInfo>()

    private val selectedTopics = HashMap<String, TopicInfo>()

    /**
     * Holds topic rows when in the original unsearched state.
     */
    private val rows = ArrayList<Row>()

    /**
     * Holds the same set of rows as [rows] but is written to for topic picker state
     * management.
     */
    private val topicRows = ArrayList<TopicRow>()

    private val titleWidths = HashMap<String, Int>()

    /**
     * Holds topic rows while in the search-results state.
     */
    private val searchRows = ArrayList<Row>()

    /**
     * Accumulates topics that were added to the original topic list while in the search state so
     * they can be re-added in order to the correct location.
     */
    private val pendingSearchSelections = ArrayList<TopicInfo>()

    private val addedIds = HashSet<String>()

    private var mode = Mode.ORIGINAL_LIST

    private val measureView: TopicTagView

    private val maxRowWidth: Int

    init {
        val inflater = LayoutInflater.from(FlipboardManager.instance.appContext)
        val container = inflater.inflate(containerLayout, null) as ViewGroup
        measureView = inflater.inflate(topicLayout, container, false) as TopicTagView
        maxRowWidth = width - container.paddingLeft - container.paddingRight
    }

    fun getSelectedTopics() = selectedTopics

    val displayedRows: List<Row>
        get() = when (mode) {
            Mode.HIDE_ALL -> ArrayList()
            Mode.SEARCH_RESULTS -> searchRows
            Mode.ORIGINAL_LIST -> rows
        }

    fun hideAll() {
        setMode(Mode.HIDE_ALL)
    }

    /**
     * Reversion from search mode.
     */
    fun showOriginalList() {
        if (pendingSearchSelections.isNotEmpty()) {
            for (selection in pendingSearchSelections) {
                addedIds.add(selection.remoteid)
                removeOriginalTopic(selection.remoteid)
            }

            //now add the selections to the original topics
            originalTopics.addAll(0, pendingSearchSelections)

            topicRows.clear()
            rows.clear()
            //and rebuild the list
            val remaining = ArrayList(originalTopics)
            while (remaining.isNotEmpty()) {
                val suggestedTopicRow = TopicRow()
                fillRow(suggestedTopicRow, remaining, 4)
                topicRows.add(suggestedTopicRow)
                rows.add(suggestedTopicRow)
            }
            pendingSearchSelections.clear()
        }
        searchRows.clear()
        setMode(Mode.ORIGINAL_LIST)
    }

    fun showSearchResults(searchResults: List<TopicInfo>) {
        // All search results are displayed as checked if the user has selected them.
        val remainingTopics = ArrayList(searchResults)
        val selectedInSearch = ArrayList<TopicInfo>()
        remainingTopics.forEach {
            if (selectedTopics.containsKey(it.remoteid)) {
                selectedInSearch.add(it)
            }
        }
        selectedInSearch.forEach {
            it.isSelected = true
        }
        searchRows.clear()

        while (remainingTopics.isNotEmpty()) {
            val row = TopicRow()
            fillRow(row, remainingTopics, 1)
            searchRows.add(row)
        }
        setMode(Mode.SEARCH_RESULTS)
    }

    private fun removeOriginalTopic(remoteId: String?) {
        if (remoteId == null) {
            return
        }
        val iterator = originalTopics.iterator()
        while (iterator.hasNext()) {
            val topic = iterator.next()
            if (remoteId == topic.remoteid) {
                iterator.remove()
                return
            }
        }
    }

    private fun setMode(mode: Mode) {
        this.mode = mode
        adapter.notifyDataSetChanged()
    }

    fun toggleSelection(topic: TopicInfo): Boolean {
        if (topic.isQuasiTopic) {
            //quasi topics are never selectable
            return false
        }
        if (selectedTopics.containsKey(topic.remoteid)) {
            selectedTopics.remove(topic.remoteid)
            if (mode === Mode.SEARCH_RESULTS) {
                pendingSearchSelections.remove(topic)
            }
            return false
        }
        selectedTopics[topic.remoteid] = topic
        if (mode === Mode.SEARCH_RESULTS) {
            pendingSearchSelections.add(topic)
        }
        return true
    }

    /**
     * @param info TopicInfo to measure.
     *
     * @return computed wrapped topic width.
     */
    private fun measureTopicWidth(info: TopicInfo): Int {
        val cached = titleWidths[info.title]
        if (cached != null) {
            return cached
        }

        measureView.setTopicText(info.title ?: "")
        measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val width = MarginViewGroup.getWidthWithMargins(measureView)
        titleWidths.put(info.title, width)
        return width
    }

    /**
     * Fills the given row with as many topics as will fit. Removes topics from the given list
     * that were added to the row.
     *
     * @param row TopicRow to fill.
     * @param remainingTopics List of available topics for inclusion in fill. Topics removed
     * from this list if successfully added to the row.
     *
     * @param maxTopics Maximum number of topics to add to the row.
     * @return true if any topics were added to the row.
     */
    private fun fillRow(row: TopicRow, remainingTopics: MutableList<TopicInfo>, maxTopics: Int): Boolean {
        val iterator = remainingTopics.iterator()
        val consumed = ArrayList<TopicInfo>()
        var modified = false
        while (iterator.hasNext()) {
            val topic = iterator.next()

            val tagWidth = measureTopicWidth(topic)

            // A topic wider than a whole row can never fit; drop it.
            if (tagWidth > maxRowWidth) {
                consumed.add(topic)
                continue
            }

            // If adding this tag will bring us over maxRowWidth, then we stop adding
            val accumulated = row.width + tagWidth
            if (row.topics.size >= maxTopics || accumulated > maxRowWidth) {
                break
            }

            consumed.add(topic)
            row.topics.add(topic)
            row.width = accumulated
            modified = true
        }
        remainingTopics.removeAll(consumed)
        return modified
    }

    private fun indexOfRow(row: Row): Int {
        for (i in rows.indices.reversed()) {
            if (rows[i] === row) {
                return i
            }
        }
        return -1
    }

    fun addTopics(list: List<TopicInfo>?) {
        list ?: return
        // We don't add dupes
        val remaining = ArrayList<TopicInfo>()
        list.forEach {
            val dupe = originalTopics.firstOrNull { existing -> existing.remoteid == it.remoteid }
            if (dupe == null) {
                remaining.add(it)
            }
        }
        val newSelections = remaining.toMutableList()
        originalTopics.addAll(newSelections)
        // If any of the topics were selected when fetched, make sure to add those selections
        val selections = ArrayList<TopicInfo>()
        newSelections.forEach {
            if (it.isSelected) {
                selections.add(it)
            }
        }
        selections.forEach {
            selectedTopics[it.remoteid] = it
        }

        if (topicRows.isNotEmpty()) {
            val lastRow = topicRows[topicRows.size - 1]
            val modified = fillRow(lastRow, newSelections, 4)
            if (modified && mode === Mode.ORIGINAL_LIST) {
                adapter.notifyItemChanged(indexOfRow(lastRow))
            }
        }

        var appended = 0
        var position = rows.size

        while (newSelections.isNotEmpty()) {
            val row = TopicRow()
            fillRow(row, newSelections, 4)
            topicRows.add(row)
            rows.add(row)
            appended++
        }
        if (mode === Mode.ORIGINAL_LIST) {
            adapter.notifyItemRangeInserted(position, appended)
        }
    }
}
