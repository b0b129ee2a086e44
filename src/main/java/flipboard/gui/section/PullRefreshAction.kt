package flipboard.gui.section

import flipboard.service.FeedUpdater

/**
 * Pull to refresh on the first page: fetches the section again.
 */
internal class PullRefreshAction(private val host: SectionViewPresenter, private val page: PullToRefreshPage) : () -> Unit {
    override fun invoke() {
        FeedUpdater.updateFeed(host.section, true)
    }
}
