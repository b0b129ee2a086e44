package flipboard.gui.board

import flipboard.model.TopicInfo

/**
 * Implements the topic changed listener in order to manage all changes to the user selection. Pushes through all changes
 * to the board.
 */
class TopicSelectionListener(private val board: BoardsController) : TopicPickerCloud.OnSelectedTopicsChangedListener {
    override fun onSelectedTopicsChanged(currentSelectedTopics: Map<String, TopicInfo>, changedTopic: TopicInfo, isTopicSelected: Boolean) {
        if (changedTopic.isQuasiTopic()) {
            board.editMode = true
            board.topicPickerCloud.clearTopics()
        } else {
            board.onTopicGroupsSelectionChanged(currentSelectedTopics.values.toList())
        }
    }
}
