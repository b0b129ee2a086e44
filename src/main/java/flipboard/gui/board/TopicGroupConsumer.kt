/*
 * Receives each topic group and shows its subsections in the board's topic picker. In edit mode it
 * also marks the preselected subsections as selected, adds them to the board's selected topics and
 * refreshes the picker.
 */
package flipboard.gui.board

import flipboard.model.flapresponse.TopicGroup
import io.reactivex.functions.Consumer

internal class TopicGroupConsumer internal constructor(private val parent: CustomizeBoardRunnable) : Consumer<TopicGroup> {
    override fun accept(group: TopicGroup) {
        parent.board.topicPickerCloud.setTopics(group.subsections)
        if (parent.board.editMode) {
            val preselected = group.subsections.filter { it.preselect }
            preselected.forEach {
                it.isSelected = true
            }
            parent.board.selectedTopics = parent.board.selectedTopics + preselected
            parent.board.topicPickerCloud.notifyTopicsChanged()
        }
    }
}
