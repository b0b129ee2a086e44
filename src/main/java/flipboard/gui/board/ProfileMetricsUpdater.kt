/*
 * A runnable that applies a list of profile metrics to the owner's boards view. It filters a copy
 * of the list, saves the article and favorite counts to user preferences, and updates the metric
 * bar and the header's follower count.
 */
package flipboard.gui.board

import app.util.Formatter2
import flipboard.model.Metric

/* non-public */
internal class ProfileMetricsUpdater(
    private val mMetrics: List<Metric>,
    private val owner: ProfileMetricsHandler
) : Runnable {

    override fun run() {
        // Removing through the copy's iterator leaves the list passed in unchanged. Removing
        // through the iterator avoids a concurrent modification error.
        val metrics = ArrayList<Metric>(mMetrics)
        val iteratorMetric = metrics.iterator()
        while (iteratorMetric.hasNext()) {
            val metric = iteratorMetric.next()
            if ("follow" == metric.type ||
                "magazineCount" == metric.type) {
                iteratorMetric.remove()
            }
        }
        // Types other than articles, follower and favorite fall into the empty else branch and are
        // ignored.
        for (metric in metrics) {
            when (metric.type) {
                "articles" -> {
                    // The raw number is saved under local_flip_count, while updateMetric receives
                    // the whole metric.
                    ProfilePageView.getUserPreferences(owner.boardsView).edit().putInt("local_flip_count", metric.raw).apply()
                    val barOf = ProfilePageView.getMetricBarOf(owner.boardsView)
                    barOf.updateMetric(metric)
                }

                "follower" -> owner.boardsView.profileHeaderView.setFollowersCount(Formatter2.format(ProfilePageView.getFollowersCountFormatOf(owner.boardsView), metric.value))

                "favorite" -> {
                    // As with articles, the raw number is stored under local_like_count before the
                    // bar is refreshed.
                    ProfilePageView.getUserPreferences(owner.boardsView).edit().putInt("local_like_count", metric.raw).apply()
                    val barToUpdate = ProfilePageView.getMetricBarOf(owner.boardsView)
                    barToUpdate.updateMetric(metric)
                }

                else -> {
                }
            }
        }
    }

}
