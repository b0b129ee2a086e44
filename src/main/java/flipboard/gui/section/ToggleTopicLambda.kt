package flipboard.gui.section

import flipboard.model.FeedSectionLink
import flipboard.model.TocSection

internal class ToggleTopicLambda(private val link: FeedSectionLink, private val addSourcesFragmentActivity: BoardsResponseHandler, private val tocSection: TocSection):(Boolean) -> Unit {

    fun toggle(selected: Boolean) {
        if (selected) {
            addSourcesFragmentActivity.removedLinks.add(link)
        } else {
            addSourcesFragmentActivity.removedLinks.remove(link)
        }
    }

    override fun invoke(p1: Boolean) = toggle(p1)
}
