package flipboard.util

import flipboard.gui.section.NonEmptyGroupFilter
import flipboard.gui.section.RelatedStoriesMapper
import flipboard.gui.section.GroupItemsMapper
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.Observable

/**
 * The stories related to one item of a section: the server's feed of the item's "more stories" link, grouped as the
 * similar-articles loader reads it. The page size (in dp) is where the related items will be laid out.
 */
object RelatedItemsFetcher {
    @JvmStatic
    fun fetch(section: Section, itemId: String, widthDp: Int, heightDp: Int): Observable<List<FeedItem>> {
        val remoteId = section.findItemById(itemId)?.moreStoriesUserSectionLink?.remoteid
        if (remoteId.isNullOrEmpty() || widthDp <= 0 || heightDp <= 0) {
            return Observable.empty()
        }
        return FlipboardManager.instance.flapClient2.client
                .getRelatedStories(remoteId)
                .flatMap(RelatedStoriesMapper)
                .filter(NonEmptyGroupFilter)
                .map { GroupItemsMapper.apply(it) ?: emptyList() }
    }
}
