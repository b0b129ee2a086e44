/*
 * Receives a section's sidebar groups and fills the holder's metric bar from the first group that
 * has metrics.
 */
package app.feed

import flipboard.model.SidebarGroup

internal class SidebarGroupsConsumer(val owner: ProfileHeaderHolder) : io.reactivex.functions.Consumer<kotlin.collections.List<SidebarGroup>> {
    override fun accept(sidebarGroups: List<SidebarGroup>) {
        val sidebarGroup = sidebarGroups.firstOrNull { it.metrics != null }
        // With no group carrying metrics it returns early, leaving the placeholder metric in
        // place.
        val metrics = sidebarGroup?.metrics ?: return

        // The filter also updates the follower count shown in the header
        val metricsToShow = metrics.asSequence()
                .filter(FollowerMetricMatcher(this))
                .take(4)
                .toList()

        // Up to four metrics that passed the follower filter replace the placeholder added in
        // bind.
        owner.metricBar.removeMetric("placeholder")
        owner.metricBar.addMetrics(metricsToShow, ArticlesMetricMatcher)
        owner.metricBar.selectedMetric = "articles"
    }
}
