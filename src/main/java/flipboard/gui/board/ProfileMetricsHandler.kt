/*
 * Takes the profile metrics from a commentary result and, only if there are any, posts a
 * ProfileMetricsUpdater onto the profile view.
 */
package flipboard.gui.board

import flipboard.model.CommentaryResult

internal class ProfileMetricsHandler(internal val boardsView: ProfilePageView) : (CommentaryResult) -> Unit {
    override fun invoke(result: CommentaryResult) {
        val metrics = result.profileMetrics
        if (metrics != null && metrics.isNotEmpty()) {
            boardsView.post(ProfileMetricsUpdater(metrics, this))
        }
    }
}
