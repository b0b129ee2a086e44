/*
 * Runs on each page change: it tells the paginator which page was landed on, adds one to the flip
 * count, reports the flip along with the group count, and may show a contributor invite prompt.
 */
package flipboard.gui.section

import flipboard.flip.FlipView
import flipboard.service.PageFlipTracker
import flipboard.util.activity

class PageChangeHandler(private val host: SectionViewPresenter, private val flipView: FlipView) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, fromUser: Boolean) {
        onPageChanged(position, fromUser)
    }

    fun onPageChanged(position: Int, fromUser: Boolean) {
        host.paginator.onPageLanded(position)
        host.usageTracker.setFlipCount(host.usageTracker.getFlipCount() + 1)
        PageFlipTracker.onPageFlipped(position, host.paginator.groups.size)
        // The prompt check runs only when landing on index one of a section that holds at least
        // one item that is not the section cover.
        if (position == 1 && host.section.items.any { !it.isSectionCover }) {
            ContributorInvites.checkPromptForSection(flipView.activity, host.section)
        }
    }
}
