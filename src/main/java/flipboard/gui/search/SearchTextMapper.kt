package flipboard.gui.search

import android.view.View
import app.util.observeOnMainThread
import flipboard.model.flapresponse.SectionSearchResponse
import flipboard.service.FlipboardManager
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class SearchTextMapper(val activity: SearchView2) : Function<CharSequence, e.b.p<SectionSearchResponse>> {
    override fun apply(text: CharSequence): e.b.p<SectionSearchResponse> {
        val currentText = text.toString().trim()
        return if (activity.isTextSetByCode()) {
            activity.setTextSetByCode(false)
            e.b.p.c()
        } else {
            if (activity.currentQuery != currentText) {
                activity.currentQuery = currentText

                if (currentText.isNotEmpty()) {
                    val loading = Ref.BooleanRef()
                    loading.element = true
                    activity.spinner.visibility = View.VISIBLE
                    observeOnMainThread(FlipboardManager.instance.flapClient.searchTypeahead(currentText, "autosuggest"))
                            .c(SearchResponseConsumer(this, currentText, loading))
                            .b(SearchCompleteAction(this, loading, currentText))
                } else {
                    activity.setSearchState(SearchView2.SearchState.SUGGESTIONS)
                    e.b.p.c()
                }
            } else {
                e.b.p.c()
            }
        }
    }
}
