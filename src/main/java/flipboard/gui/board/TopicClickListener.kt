/*
 * Click listener for topic views in a picker cloud that toggles the clicked topic's selection and
 * reports the change.
 */
package flipboard.gui.board

import android.view.View
import flipboard.model.TopicInfo

internal class TopicClickListener(val adapter: TopicPickerCloud.TopicPickerAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val cloud = adapter.cloud
        // Clicks do nothing while the cloud has no picker list.
        val topicPickerList = cloud.topicPickerList ?: return
        // The view's tag must hold a TopicInfo.
        val topic = v!!.tag as TopicInfo
        val selected = topicPickerList.toggleSelection(topic)
        topic.isSelected = selected
        // The listener is given the full selected list, the topic and its new state.
        cloud.onSelectedTopicsChangedListener?.onSelectedTopicsChanged(topicPickerList.getSelectedTopics(), topic, selected)
        v.isSelected = selected

    }

}
