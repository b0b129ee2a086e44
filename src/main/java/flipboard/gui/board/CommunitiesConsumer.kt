/*
 * Updates a profile page when its list of communities arrives. A non-empty list adds the group
 * count metric, sets it to the list size and shows the magazines in a grid controller. An empty
 * list removes the metric, the grid view and the controller, then calls selectTab for the
 * magazines tab with false.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.gui.section.magazinegrid.MagazineGridController
import flipboard.model.Magazine
import flipboard.model.Metric
import io.reactivex.functions.Consumer

internal class CommunitiesConsumer(val boardsView: ProfilePageView)
    : Consumer<List<Magazine>> {

    override fun accept(communities: List<Magazine>) {
        val itemCount = communities.size
        if (!communities.isEmpty()) {
            // Add magazine count to metric bar
            boardsView.metricBar.addMetric(Metric("groupCount"))
            boardsView.metricBar.updateMetricValue("groupCount", itemCount)
            // The grid controller is created and added to the view flipper only on the first
            // non-empty list; later lists reuse it.
            if (boardsView.sectionController == null) {
                val activity = boardsView.context as FlipboardActivity
                // Initialize the magazines grid
                boardsView.sectionController = MagazineGridController(activity)
                val viewFlipper = boardsView.viewFlipper
                viewFlipper.addView(boardsView.sectionController?.view)
            }

            boardsView.sectionController?.showMagazines(communities)

        } else {
            // Remove Magazines tab if there are no magazines
            boardsView.metricBar.removeMetric("groupCount")
            val viewFlipper = boardsView.viewFlipper
            viewFlipper.removeView(boardsView.sectionController?.view)
            boardsView.sectionController = null

            boardsView.selectTab(BoardCountType.MAGAZINES, false)
        }
    }

}
