/*
 * On click, shares the item through SocialActions with the parent's activity and section and the
 * stored SectionItem's view, titled by the author section link, else the topic section link, else
 * null.
 */
package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.util.SocialActions
import flipboard.util.activity

internal class SectionLinkClickListener(private val parent: StoryboardView, private val item: FeedItem, private val view: SectionItem): View.OnClickListener {
    override fun onClick(view: View) {
        val sectionLink = item.authorSectionLink ?: item.topicSectionLink

        SocialActions.share(parent.activity, this.view.getView(), parent.getSection(), item, "layout", sectionLink?.title)
    }
}
