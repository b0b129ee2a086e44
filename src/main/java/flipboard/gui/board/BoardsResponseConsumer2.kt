/*
 * Handles a boards response by copying the first result's subsections into the listener's editor.
 */
package flipboard.gui.board

import io.reactivex.functions.Consumer
import flipboard.model.BoardsResponse

internal class BoardsResponseConsumer2(private val host: BoardSectionsSaveListener) : Consumer<BoardsResponse> {
    override fun accept(t: BoardsResponse) {
        val root = t.results.firstOrNull()
        // An empty result list leaves the editor unchanged, so success is not set.
        if (root != null) {
            host.editor.success = true
            val boards = root.subsections
            // The same list becomes both the current subsections and the original topics.
            host.editor.section.tocSection.subsections = boards
            host.editor.originalTopics = boards
        }
    }
}
