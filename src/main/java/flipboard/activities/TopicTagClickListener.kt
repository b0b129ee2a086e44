/*
 * Toggles a topic tag: the view's selected state and the model's selectedTopics map, keyed by
 * remoteid, change together, then the continue state is refreshed.
 */
package flipboard.activities

import android.view.View
import flipboard.model.TopicInfo

internal class TopicTagClickListener(private val activity: TopicPickerActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The tag must hold a TopicInfo, or this cast throws.
        val boardInfo = view.tag as TopicInfo
        if (view.isSelected) {
            view.isSelected = false
            activity.model.selectedTopics.remove(boardInfo.remoteid)
        } else {
            view.isSelected = true
            activity.model.selectedTopics.put(boardInfo.remoteid, boardInfo)
        }
        activity.updateContinueState()
    }
}
