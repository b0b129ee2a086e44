/*
 * Turns feed UI events into actions on the handler's section and activity. These include opening
 * items and sections, sharing and liking, refreshing or paging the feed, and toggling audio.
 * Others open the follower, profile, magazine and flip-compose screens. Four handlers (item,
 * section link, section like and topic tag clicks) first mark the section as seen in
 * trackers.seenSections. The class holds no state beyond the handler it was given.
 */
package app.feed

import android.support.design.widget.BottomSheetDialog
import android.view.View
import app.experiments.carousel.SocialActionsExperiment
import app.resources.AttrIds
import app.resources.StringIds
import app.usage.UsageEvents
import flipboard.gui.followers.FollowersView
import flipboard.gui.section.FeedItemMenus
import flipboard.gui.section.SectionItemNavigator
import flipboard.gui.section.SectionLauncher
import flipboard.model.AudioItem
import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.model.ValidSectionLink
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator
import flipboard.util.SocialActions

/**
 * Handles the item, section and metric actions of a [PackageActionHandler].
 */
class SectionItemActions internal constructor(private val fragment: PackageActionHandler) : PackageActionHandler.ItemActions {

	override fun onItemClick(item: ValidItem<FeedItem>, itemView: View) {
		fragment.trackers.seenSections[fragment.section] = true
		// The tap count is raised only when a usage tracker exists for this section, while
		// navigation happens either way.
		fragment.trackers.usageTrackers[fragment.section]?.let { it.setItemTappedCount(it.getItemTappedCount() + 1) }
		SectionItemNavigator.navigate(item, fragment.section, 0, fragment.activity, false, itemView, "layout")
	}

	override fun onSectionLinkClick(link: ValidSectionLink) {
		fragment.trackers.seenSections[fragment.section] = true
		SectionLauncher.fromValidLink(link).launch(fragment.activity, "layout")
	}

	override fun onRefresh() {
		FeedUpdater.update(fragment.section)
	}

	override fun onShare() {
		SocialActions.share(fragment.activity, fragment.section, "layout", StringIds.share_button)
	}

	override fun onLikeClick() {
		fragment.trackers.seenSections[fragment.section] = true
		SocialActions.likeSection(fragment.activity, fragment.section, "layout")
	}

	override fun onTopicTagClick(link: ValidSectionLink) {
		fragment.trackers.seenSections[fragment.section] = true
		SectionLauncher.fromValidLink(link).launch(fragment.activity, "topic_tag")
	}

	override fun onAudioClick(audioItem: AudioItem<FeedItem>) {
		// Clicking the audio item that is already playing pauses playback. In any other state,
		// this item starts playing for this section.
		FlipboardManager.instance.mediaPlaybackBridge.run {
			if (isPlaying(audioItem)) {
				pause()
			} else {
				play(audioItem, fragment.section)
			}
		}
	}

	override fun onLikeItem(item: FeedItem, itemForLikes: FeedItem) {
		SocialActions.likeItem(fragment.activity, fragment.section, item, itemForLikes, "layout")
	}

	override fun onShareItem(item: FeedItem, itemView: View) {
		SocialActions.share(fragment.activity, itemView, fragment.section, item, "layout")
	}

	override fun onOverflowClick(item: FeedItem, overflowButton: View, itemView: View) {
		FeedItemMenus.showOverflowMenu(
				fragment.activity, overflowButton, item, fragment.section, itemView
		)
	}

	override fun onMetricClick(metricType: String) {
		// Metric types other than the three below are ignored.
		when (metricType) {
			"follower" -> {
				val dialog = BottomSheetDialog(fragment.activity)
				// authorUserId must be non-null here, or the !! throws.
				val followersView = FollowersView(fragment.activity, fragment.section.authorUserId!!, fragment.section.userId)
				dialog.setContentView(followersView.contentView)
				dialog.show()
			}
			"favorite" -> {
				ActivityNavigator.openProfile(fragment.activity, fragment.section.authorUserId, "profile")
			}
			"magazineCount" -> {
				ActivityNavigator.openMagazinesOf(fragment.activity, fragment.section, "profile")
			}
		}
	}

	override fun onMagazineCoverClick() {
		ActivityNavigator.openMyContent(fragment.activity, fragment.section.remoteId, "magazine_cover")
	}

	override fun onFlipClicked() {
		// The usage event is submitted before the compose screen is opened.
		UsageEvents.createTapFlipEvent(fragment.section.remoteId, "layout").submit()
		ActivityNavigator.openFlipCompose(fragment.activity, null, fragment.section.remoteId)
	}

	override fun onNearEnd() {
		// Uses FeedUpdater.fetchMore, where onRefresh uses FeedUpdater.update, for the same
		// section.
		FeedUpdater.fetchMore(fragment.section)
	}

}
