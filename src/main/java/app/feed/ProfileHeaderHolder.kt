/*
 * Profile header row: bind shows the section in ProfileHeaderView and fills the MetricBar from the
 * section's sidebar groups. A placeholder metric is shown first; SidebarGroupsConsumer swaps it
 * for real metrics and updates the follower count when groups arrive. Taps on followers or a
 * metric go to actionHandler.onMetricClick.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import app.rx.LoggingSubscriber
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.MetricBar
import flipboard.gui.board.ProfileHeaderView
import flipboard.model.Metric
import flipboard.util.bindTo

class ProfileHeaderHolder(parent: ViewGroup, val actionHandler: PackageActionHandler.ItemActions) : FeedViewHolder(
        LayoutInflater.from(parent.context)
                .inflate(LayoutResources.feed_header_profile, parent, false)) {

    val profileHeader = itemView.findViewById<ProfileHeaderView>(ViewIds.feed_header_profile_header)
    val metricBar = itemView.findViewById<MetricBar>(ViewIds.feed_header_profile_metric_bar)

    init {
        profileHeader.setOnFollowersClickListener(FollowersClickHandler(this))
        metricBar.onMetricClickListener = MetricClickHandler(this)
    }

    override fun bind(packageItem: FeedListItem) {
        val section = (packageItem as ProfileHeaderPackage).section

        profileHeader.bindSection(section)

        // Typed "placeholder" so SidebarGroupsConsumer can remove it by that type once real
        // metrics arrive.
        metricBar.addMetric(Metric("placeholder", "", 0, ""))
        section.observeSidebarGroups()
                .doOnNext(SidebarGroupsConsumer(this))
                .bindTo(itemView)
                .subscribe(LoggingSubscriber())
    }
}
