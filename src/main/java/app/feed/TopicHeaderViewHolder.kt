/*
 * Binds a topic header. The formatted section title is set at once, and the follower count is set
 * later from the section's follower metric stream on the main thread.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.observeOnMainThread
import app.rx.LoggingSubscriber
import flipboard.util.bindTo
import flipboard.util.SectionTextFormatter

class TopicHeaderViewHolder(parent: ViewGroup) : FeedViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.feed_header_topic, parent, false)) {

	private val titleView: TextView = itemView.findViewById(ViewIds.feed_header_topic_title)
	private val followersView: TextView = itemView.findViewById(ViewIds.feed_header_topic_followers_count)

	override fun bind(packageItem: FeedListItem) {
		// The item must be a TopicHeaderPackage, or the cast throws.
		val section = (packageItem as TopicHeaderPackage).section
		titleView.text = SectionTextFormatter.formatTitle(section.title)
		section.getMetric("follower")
				.map { metric -> metric.value.orEmpty() }
				.observeOnMainThread()
				.doOnNext { followersCount -> followersView.text = followersCount }
				.bindTo(itemView)
				.subscribe(LoggingSubscriber())
	}

}
