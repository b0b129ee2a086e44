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

@SuppressLint("ViewConstructor")
internal class TopicTagRowLayout(context: Context, maxTopicsPerRow: Int) : LinearLayout(context) {

    private val columnSpacing = context.resources.getDimensionPixelSize(DimenResources.spacing_10)
    private val horizontalPadding = context.resources.getDimensionPixelSize(DimenResources.spacing_16)
    val topicTagViews: List<TopicTagView>
    val totalAvailableWidthForTopicTagViews: Int

    init {
        if (maxTopicsPerRow < 1) {
            throw IllegalArgumentException("maxTopicsPerRow must be >= 1")
        }
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        topicTagViews = (0 until maxTopicsPerRow).map {
            inflateTopicTagView(this)
        }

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
}
