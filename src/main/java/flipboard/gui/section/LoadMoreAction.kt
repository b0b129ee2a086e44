package flipboard.gui.section

import flipboard.service.FeedUpdater

/**
 * Pull to load more on the last page (when automatic loading is off): fetches the next items of the section.
 */
internal class LoadMoreAction(private val host: SectionViewPresenter, private val page: PullToRefreshPage) : () -> Unit {
    override fun invoke() {
        FeedUpdater.fetchMore(host.section)
    }
}
