package flipboard.gui.board

import android.content.Context
import flipboard.model.TopicInfo

/**
 * The rows of the topic picker's list: topics laid out [columns] to a row, with a title row for each header in the
 * topics; while loading, one loading row; when hidden, none. [Row.type] is the list's view type.
 */
class TopicTagRowsLayout(private val context: Context, private val columns: Int) {
    private var topics: List<TopicInfo> = emptyList()
    private var state = ViewState.TOPICS_LIST

    var rows: List<Row> = emptyList()
        private set

    fun setTopics(topics: List<TopicInfo>) {
        this.topics = topics
        rebuild()
    }

    fun setState(state: ViewState) {
        this.state = state
        rebuild()
    }

    private fun rebuild() {
        rows = when (state) {
            ViewState.HIDE_ALL -> emptyList()
            ViewState.LOADING -> listOf(Row.LoadingRow)
            ViewState.TOPICS_LIST -> buildTopicRows()
        }
    }

    private fun buildTopicRows(): List<Row> {
        val result = ArrayList<Row>()
        var current = ArrayList<TopicInfo>()
        for (topic in topics) {
            if (topic is BoardsRecyclerView.HeaderInfo) {
                if (current.isNotEmpty()) {
                    result.add(Row.TopicRow(current))
                    current = ArrayList()
                }
                result.add(Row.TitleRow(topic.title))
            } else {
                current.add(topic)
                if (current.size == columns) {
                    result.add(Row.TopicRow(current))
                    current = ArrayList()
                }
            }
        }
        if (current.isNotEmpty()) {
            result.add(Row.TopicRow(current))
        }
        return result
    }

    enum class ViewState { TOPICS_LIST, LOADING, HIDE_ALL }

    sealed class Row(val type: Int) {
        class TopicRow(val topics: List<TopicInfo>) : Row(0)
        object LoadingRow : Row(1)
        class TitleRow(val title: String?) : Row(2)
    }
}
