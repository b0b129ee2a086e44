package flipboard.gui.section

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Fetches the stories related to a section (by its remote id) for the similar-articles insertion.
 */
internal class SimilarArticlesFetcher(private val loader: SimilarArticlesLoader) : Function<String, Observable<List<FeedItem>>> {
    override fun apply(remoteId: String): Observable<List<FeedItem>> = loader.getRelatedStories2(remoteId)
}
