/*
 * Shows a pull-to-refresh state as an arrow view and a text view, both found by id through
 * bindView. Toggling willRefresh animates the arrow half a turn and swaps the text between two
 * configurable string ids.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.resources.StringIds
import app.resources.ViewIds
import flipboard.gui.FLTextView
import flipboard.gui.bindView

/**
 * Displays the refresh state of a page with an arrow and a text.
 */
class PullToRefreshPage : RelativeLayout {

    private val arrowView: View by bindView(ViewIds.pull_to_refresh_arrow)
    val textView: FLTextView by bindView(ViewIds.pull_to_refresh_text)

    /**
     * These ids are read only when willRefresh changes, so assigning them later leaves any text
     * already shown as it is.
     */
    var stateNotOverFlipTextId = StringIds.flip_down_to_refresh
    var stateOverFlipTextId = StringIds.release_to_refresh

    /** Whether the page currently displays that refreshing will occur once the finger is lifted. */
    var willRefresh: Boolean = false
        set(value) {
            // Skips repeated assignments of the same value, so the arrow turns only on a real
            // change. For example, false, true, true gives a single +180 rotation, keeping the
            // arrow in one of two orientations.
            if (value != field) {
                field = value
                if (value) {
                    arrowView.animate().rotationBy(180f).setDuration(300).start()
                    textView.setText(stateOverFlipTextId)
                } else {
                    arrowView.animate().rotationBy(-180f).setDuration(300).start()
                    textView.setText(stateNotOverFlipTextId)
                }
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
