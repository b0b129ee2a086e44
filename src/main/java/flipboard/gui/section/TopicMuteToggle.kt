package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedSectionLink
import flipboard.util.ActionMenu

/**
 * A "less about this topic" row of the show-less menu was toggled: the topic is muted when the menu is confirmed.
 */
internal class TopicMuteToggle(
        private val topic: FeedSectionLink,
        private val activity: FlipboardActivity,
        private val menu: ActionMenu,
        private val ignoreLinks: MutableSet<FeedSectionLink>
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            ignoreLinks.add(topic)
        } else {
            ignoreLinks.remove(topic)
        }
    }
}
