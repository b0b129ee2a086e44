package flipboard.gui.board

import flipboard.model.flapresponse.TopicGroup
import io.reactivex.functions.Consumer

internal class TopicGroupConsumer internal constructor(private val parent: CustomizeBoardRunnable) : Consumer<TopicGroup> {
    override fun accept(group: TopicGroup) {
        parent.board.backButton.setSubsections(group.subsections)
        if (parent.board.searchBar.isEditing()) {
            val preselected = group.subsections.filter { it.preselect }
            preselected.forEach {
                it.isSelected = true
            }
            parent.board.selectedSections = parent.board.selectedSections + preselected
            parent.board.backButton.refresh()
        }
    }
}
