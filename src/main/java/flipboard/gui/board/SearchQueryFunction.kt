/*
 * Maps each topic-search query to an observable of search responses. A non-blank query searches
 * sections of type topic, is observed on the main thread, and passes each response to a consumer.
 * A blank query resets the topic cloud and emits nothing.
 */
package flipboard.gui.board

import app.util.observeOnMainThread
import flipboard.model.flapresponse.SectionSearchResponse
import flipboard.service.FlipboardManager
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Manages any search queries from the topic search.
 */
internal class SearchQueryFunction<T, R>(val board: BoardsController) : Function<CharSequence, Observable<SectionSearchResponse>> {
    override fun apply(query: CharSequence): Observable<SectionSearchResponse> {
        // Clear away any spaces.
        val trimmedQuery = query.toString().trim()
        // A query of only spaces trims to an empty string and takes the else branch.
        if (trimmedQuery.length > 0) {
            // A failed search resumes with an empty observable, so the error is not passed on to
            // the caller's stream.
            return FlipboardManager.instance.flapClient.searchSectionsByType(trimmedQuery, "topic")
                    .observeOnMainThread()
                    .doOnNext(SearchResponseConsumer<T>(this))
                    .onErrorResumeNext(Observable.empty<SectionSearchResponse>())
        }
        else {
            // With a focused but blank field the cloud is cleared; when the field is not focused,
            // the cloud is refreshed instead.
            if (board.searchEditText.isFocused()) {
                board.topicPickerCloud.clearTopics()
            }
            else {
                board.topicPickerCloud.refreshTopics()
            }
            return Observable.empty<SectionSearchResponse>()
        }
    }
}
