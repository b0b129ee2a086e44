package flipboard.gui.section

import app.experiments.FeatureFlags
import app.util.boolean
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SharedPrefsHolder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.HashSet
import java.util.concurrent.TimeUnit

private typealias RemoteId = String

class SimilarArticlesLoader {
    private var disposable: Disposable? = null
    private val seenItems = HashSet<FeedItem>()

    fun clearSeenItems() {
        seenItems.clear()
    }

    internal fun hasSeen(item: FeedItem): Boolean {
        return seenItems.contains(item)
    }

    /** The related items of a new section item arrived: they count as shown, so none of them is inserted again. */
    fun onRelatedItemsLoaded(event: Section.SectionItemEvent.NewItem, relatedItems: List<FeedItem>) {
        seenItems.addAll(relatedItems)
    }

    /** Loading the related items of a new section item failed: nothing is inserted for it. */
    fun onRelatedItemsFailed(event: Section.SectionItemEvent.NewItem) {
        if (loggingEnabled) {
            paginatorLog.warn("related items failed for %s", event.item.id)
        }
    }

    /** Remembers [item] as shown, so it is not inserted again. */
    internal fun markSeen(item: FeedItem) {
        seenItems.add(item)
    }

    fun cancelLoading(flush: Boolean) {
        if (flush) disposable?.dispose()
    }

    internal fun getRelatedStories2(remoteId: RemoteId): Observable<List<FeedItem>> {
        return FlipboardManager.instance.flapClient2
            .client
            .getRelatedStories(remoteId)
            .subscribeOnIo()
            .flatMap(RelatedStoriesMapper)
            .filter(NonEmptyGroupFilter)
            .map(GroupItemsMapper)
    }

    fun loadSimilarArticles(feedItem: FeedItem, paginator: Paginator) {
        val remoteId = feedItem.moreStoriesUserSectionLink?.remoteid.orEmpty()
        if (remoteId.isEmpty()) {
            return
        }
        val delaySeconds = FeatureFlags.insertSimilarArticleDelaySeconds
        if (delaySeconds < 0 || hasSeen(feedItem)) {
            return
        }
        disposable?.dispose()
        disposable = Observable.just(remoteId)
                .delay(delaySeconds, TimeUnit.SECONDS)
                .flatMap(SimilarArticlesFetcher(this))
                .map(FirstAvailableItemMapper(paginator))
                .filter(NotEmptyPredicate)
                .observeOnMainThread()
                .flatMap(SimilarArticlesAttacher(this, paginator))
                .doOnError(SimilarArticlesErrorHandler(this))
                .subscribe({ }, { })
    }

    companion object {
        val loggingEnabled by SharedPrefsHolder.globalSharedPrefs.boolean("enable_similar_article_test", false)

        /** The similar-articles test is on when the experiment gives an insert delay (a negative delay turns it off). */
        val isSimilarArticleTestFlag: Boolean
            get() = FeatureFlags.insertSimilarArticleDelaySeconds >= 0
    }
}
