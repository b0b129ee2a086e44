/*
 * Handles a tap on an item's topic tag: the current user gets a section for the tag's link, and
 * that section is launched from the tag view's context.
 */
package flipboard.gui

import android.view.View
import flipboard.gui.section.SectionLauncher
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section

/** A tap on an item's topic tag: opens the topic's section. */
internal class TopicTagClickListener(
    private val tagView: TopicTagView,
    private val topicLink: FeedSectionLink,
    private val item: FeedItem,
    private val fromSection: Section?
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null section ends the tap with nothing launched.
        val topicSection = FlipboardManager.instance.currentUser.addSectionFromLink(topicLink) ?: return
        SectionLauncher.from(topicSection).launch(tagView.context, "topic_tag")
    }
}
