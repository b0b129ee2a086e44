/*
 * Shares a section once a link arrives. The consumer converts the section to a FeedSectionLink,
 * sets the pair's second value as its source URL and hands it as a FeedItem to
 * SocialActions.share. The stored origin and page index are passed along with it.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.utils.ConversionHelper
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionLinkConsumer<T>(private val mSection: Section, private val mActivity: FlipboardActivity, private val mInviteOrigin: String, private val mPageIndex: Int) : Consumer<Pair<String, String>> {

    /**
     * Only pair.second is read; the first value is ignored.
     */
    override fun accept(pair: Pair<String, String>) {
        val url = pair.second
        val feedSectionLink: FeedSectionLink = ConversionHelper.sectionToFeedSectionLink(mSection, mSection.feedType)
        feedSectionLink.sourceURL = url
        SocialActions.share(mActivity, mActivity.contentRoot, mSection, FeedItem(feedSectionLink), mInviteOrigin, null, pageIndex = mPageIndex)
    }
}
