/*
 * Builds one horizontal row holding a fixed number of topic tag views, separated by fixed-width
 * spacers inside the row padding, and works out how much screen width those tags share. It also
 * keeps a topic list and a view state and turns them into a list of typed rows. setTopics and
 * setState each rebuild that list at once, so rows always reflects the latest topics and state
 * together.
 */
package flipboard.gui.board

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import app.resources.DimenResources
import app.resources.LayoutResources
import app.util.DisplayUtils
import flipboard.gui.TopicTagView
import flipboard.model.TopicInfo

@SuppressLint("ViewConstructor")
internal class TopicTagRowLayout(context: Context, maxTopicsPerRow: Int) : LinearLayout(context) {

    /**
     * Pixel sizes read once at construction: columnSpacing is each spacer's width, and
     * horizontalPadding is applied to both the left and right edges.
     */
    private val columnSpacing = context.resources.getDimensionPixelSize(DimenResources.spacing_10)
    private val horizontalPadding = context.resources.getDimensionPixelSize(DimenResources.spacing_16)
    val topicTagViews: List<TopicTagView>
    val totalAvailableWidthForTopicTagViews: Int

    init {
        // With zero or fewer tags there would be no view to add and a negative spacer count in the
        // width sum, so construction fails instead.
        if (maxTopicsPerRow < 1) {
            throw IllegalArgumentException("maxTopicsPerRow must be >= 1")
        }
        // Must run before the width sum at the end of init, which reads paddingLeft and
        // paddingRight.
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Inflated with attachToRoot false, so the loop below can add each view itself, in order.
        topicTagViews = (0 until maxTopicsPerRow).map {
            inflateTopicTagView(this)
        }

        // For 3 tags the children are tag, space, tag, space, tag. With 16 px padding, 10 px
        // spacing and a 1080 px screen, the tags share 1080 - 32 - 20 = 1028 px.
        for (i in 0 until maxTopicsPerRow) {
            if (i > 0) {
                addView(Space(context), columnSpacing, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            addView(topicTagViews[i])
        }

        // Screen width minus the row padding and the spacers between the tag views
        totalAvailableWidthForTopicTagViews = DisplayUtils.getScreenWidth() - paddingLeft - paddingRight - (maxTopicsPerRow - 1) * columnSpacing
    }

    private fun inflateTopicTagView(parent: ViewGroup): TopicTagView {
        return LayoutInflater.from(parent.context)
                .inflate(LayoutResources.topic_picker_topic_row, parent, false) as TopicTagView
    }

    /*
     * The topic picker also keeps its list's rows here: topics laid out maxTopicsPerRow to a row, a title row for each
     * header among the topics; while loading, one loading row; when hidden, none. Row.type is the list's view type.
     */
    private val topicsPerRow = maxTopicsPerRow
    private var topics: List<TopicInfo> = emptyList()
    private var state = ViewState.TOPICS_LIST

    var rows: List<Row> = emptyList()
        private set

    /**
     * The list is kept by reference, so later changes to a mutable list passed in show up only
     * after the next rebuild.
     */
    fun setTopics(topics: List<TopicInfo>) {
        this.topics = topics
        rebuildRows()
    }

    fun setState(state: ViewState) {
        this.state = state
        rebuildRows()
    }

    /**
     * Topics are kept across state changes, so going from LOADING back to TOPICS_LIST restores the
     * topic rows without another setTopics call.
     */
    private fun rebuildRows() {
        rows = when (state) {
            ViewState.HIDE_ALL -> emptyList()
            ViewState.LOADING -> listOf(Row.LoadingRow)
            ViewState.TOPICS_LIST -> buildTopicRows()
        }
    }

    /**
     * Fills each row until it holds topicsPerRow topics. A header closes any partial row and adds
     * a title row, and a partial row left at the end is kept. With 3 per row and topics a, b, H,
     * c, d, e, f, this gives [a, b], H's title, [c, d, e], [f].
     */
    private fun buildTopicRows(): List<Row> {
        val result = ArrayList<Row>()
        var current = ArrayList<TopicInfo>()
        for (topic in topics) {
            if (topic is BoardsRecyclerView.HeaderInfo) {
                if (current.isNotEmpty()) {
                    result.add(Row.TopicRow(current))
                    // A fresh list is needed because the finished row keeps a reference to the old
                    // one.
                    current = ArrayList()
                }
                // A header with a null title still produces a title row, with an empty title.
                result.add(Row.TitleRow(topic.title ?: ""))
            } else {
                current.add(topic)
                if (current.size == topicsPerRow) {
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
        class TitleRow(val title: String) : Row(2)
    }
}
