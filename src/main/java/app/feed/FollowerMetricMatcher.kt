/*
 * Sequence filter that keeps only "follower" metrics and, as a side effect, writes each match's
 * value, formatted with the placeholder string, into the profile header's follower count.
 */
package app.feed

import app.resources.StringIds
import app.util.Formatter2
import flipboard.model.Metric

internal class FollowerMetricMatcher(val owner: SidebarGroupsConsumer) : (flipboard.model.Metric) -> Boolean {
    override fun invoke(metric: Metric): Boolean {
        val isFollowerMetric = metric.type == "follower"

        if (isFollowerMetric) {
            owner.owner.profileHeader.setFollowersCount(Formatter2.format(
                    owner.owner.itemView.resources.getString(StringIds.follower_header_view_placeholder_format), metric.value))
        }

        return isFollowerMetric
    }
}
