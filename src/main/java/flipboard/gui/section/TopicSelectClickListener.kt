package flipboard.gui.section

import android.view.View
import android.widget.TextView
import app.resources.R
import app.util.getColorCompat
import flipboard.activities.FlipboardActivity

/**
 * The button of a show-less row: flips the row between selected and not, relabels the button and reports the new
 * state to [toggle].
 */
internal class TopicSelectClickListener(
        private val row: View,
        private val topicName: TextView,
        private val activity: FlipboardActivity,
        private val selectButton: TextView,
        private val unselectLabel: Int,
        private val selectLabel: Int,
        private val toggle: (Boolean) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        row.isSelected = !row.isSelected
        val selected = row.isSelected
        selectButton.setText(if (selected) unselectLabel else selectLabel)
        topicName.setTextColor(activity.getColorCompat(if (selected) R.color.text_lightgray else R.color.black))
        toggle(selected)
    }
}
