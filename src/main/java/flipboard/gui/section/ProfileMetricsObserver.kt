package flipboard.gui.section

import android.view.View
import app.rx.ImageSubscriber
import flipboard.gui.MetricBar
import flipboard.model.SidebarGroup

/**
 * Fills a profile header's metric bar with the metrics of the profile's sidebar, in place of the placeholder.
 */
internal class ProfileMetricsObserver(
        private val header: SectionHeaderView,
        private val metricBar: MetricBar,
        private val profileHeader: View
) : ImageSubscriber<List<SidebarGroup>>() {
    override fun onNext(sidebarGroups: List<SidebarGroup>) {
        val metrics = sidebarGroups.firstOrNull { it.metrics?.isNotEmpty() == true }?.metrics ?: return
        metricBar.removeMetric("placeholder")
        metricBar.addMetrics(metrics, SelectableMetric)
    }

    /** The metrics that open something when tapped (see [ProfileMetricClickListener]). */
    private object SelectableMetric : (String?) -> Boolean {
        override fun invoke(type: String?): Boolean = type == "follower" || type == "favorite"
    }
}
