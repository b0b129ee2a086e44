/*
 * Builds a vertical header from two text views created in code, a 24sp title over a plain
 * subtitle, and fills them from a Section. setItem only forwards to bindSection, which takes the
 * title from section.title and the subtitle from the section's meta2 author description.
 */
package flipboard.gui.section.header

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setTextAndVisibility
import flipboard.service.Section

/**
 * The header of a topic section: the topic's title above its description.
 */
class TopicHeaderView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val titleTextView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f) }
    private val subtitleTextView = TextView(context)

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below the two views or it would add null children.
     */
    init {
        orientation = LinearLayout.VERTICAL
        addView(titleTextView)
        addView(subtitleTextView)
    }

    /** Shows the topic of this section. */
    fun setItem(section: Section) {
        bindSection(section)
    }

    fun bindSection(section: Section) {
        titleTextView.setTextAndVisibility(section.title)
        subtitleTextView.setTextAndVisibility(section.meta2.authorDescription)
    }
}
