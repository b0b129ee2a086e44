/*
 * Turns each search text value into an observable of autosuggest search responses, or into an
 * empty observable when no request is needed. A request shows the spinner, and
 * SearchResponseConsumer and SearchCompleteAction then share one loading flag to publish results
 * and restore the view.
 */
package flipboard.gui.search

import android.view.View
import app.util.observeOnMainThread
import flipboard.model.flapresponse.SectionSearchResponse
import flipboard.service.FlipboardManager
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class SearchTextMapper(val activity: SearchView2) : Function<CharSequence, io.reactivex.Observable<SectionSearchResponse>> {
    override fun apply(text: CharSequence): io.reactivex.Observable<SectionSearchResponse> {
        val currentText = text.toString().trim()
        // Text set by code is skipped once and the flag is cleared, so only user edits start a
        // search.
        return if (activity.isTextSetByCode()) {
            activity.setTextSetByCode(false)
            io.reactivex.Observable.empty()
        } else {
            // Text equal to the current query after trimming, such as " cats " following "cats",
            // makes no request.
            if (activity.currentQuery != currentText) {
                activity.currentQuery = currentText

                if (currentText.isNotEmpty()) {
                    // A fresh flag per request lets the finally action tell whether this request
                    // emitted any response.
                    val loading = Ref.BooleanRef()
                    loading.element = true
                    activity.spinner.visibility = View.VISIBLE
                    FlipboardManager.instance.flapClient.searchSectionsByType(currentText, "autosuggest").observeOnMainThread()
                            .doOnNext(SearchResponseConsumer(this, currentText, loading))
                            .doFinally(SearchCompleteAction(this, loading, currentText))
                } else {
                    // Cleared text shows suggestions instead of typeahead results.
                    activity.setSearchState(SearchView2.SearchState.SUGGESTIONS)
                    io.reactivex.Observable.empty()
                }
            } else {
                io.reactivex.Observable.empty()
            }
        }
    }
}
