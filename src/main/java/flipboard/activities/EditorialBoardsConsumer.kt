/*
 * Receives the editorial topics for the multi-topic picker, hands them to the adapter and shows
 * the list; a null or empty list throws instead, so no empty picker is shown.
 */
package flipboard.activities

import flipboard.model.TopicInfo
import io.reactivex.functions.Consumer

internal class EditorialBoardsConsumer(private val listener: TopicPickerActivity.TopicAdapter) : Consumer<List<TopicInfo>?> {
    override fun accept(boardInfoList: List<TopicInfo>?) {
        if (boardInfoList == null || boardInfoList.isEmpty()) {
            throw IllegalArgumentException("No results for editorial boards in multi-topic picker")
        }

        listener.setTopics(boardInfoList)
        listener.showTopicsList()
    }
}
