/*
 * Applies a boards response to a BoardsController. All subsections of the first result are marked
 * selected and become the controller's topics, the picker cloud contents and a separate mutable
 * originalTopics copy. The selection is then refreshed, and the version is written into the shared
 * IntRef.
 */
package flipboard.gui.board

import flipboard.model.BoardsResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BoardsResponseConsumer(private val controller: BoardsController, private val versionRef: Ref.IntRef): Consumer<BoardsResponse> {
    override fun accept(boardResponse: BoardsResponse) {
        val toc = boardResponse.results.first()
        toc.subsections.forEach { topic -> topic.isSelected = true }
        controller.topics = toc.subsections
        controller.topicPickerCloud.setTopics(toc.subsections)
        controller.rootTopicId = toc.rootTopic?.remoteid
        controller.originalTopics = toc.subsections.toMutableList()
        controller.updateSelection(controller.selectedTopics)
        versionRef.element = toc.version
    }
}
