/*
 * Completion action that fills the profile page's magazine grid with the boards, the magazines and
 * the list held in the shared holder. It sets the grid's section id when one is given and updates
 * the magazine count metric.
 */
package flipboard.gui.board

import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class SaveBoardsTask(private val presenter: ProfilePageView, private val boards: List<Any?>, private val magazines: List<Any?>, private val resultHolder: Ref.ObjectRef<List<Any?>>, private val sectionId: String?) : Action {
    override fun run() {
        // The holder must already contain a list when this runs, such as the one
        // BoardSectionFilter stores.
        ProfilePageView.getMagazineGrid(presenter).setItems(boards, magazines, resultHolder.element)
        sectionId?.let {
            ProfilePageView.getMagazineGrid(presenter).setSectionId(it)
        }
        // The count adds all three lists; for example, 2 boards, 3 magazines and 1 held item give
        // 6.
        ProfilePageView.getMetricBarOf(presenter).updateMetricValue("magazineCount", boards.size + magazines.size + resultHolder.element.size)
    }
}
