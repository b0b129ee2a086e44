package flipboard.gui.search

import android.view.View
import io.reactivex.functions.Action

internal class HideLoadingRunnable(private val owner: SearchView2) : Action {
    override fun run() {
        owner.getLoadingView().visibility = View.GONE
        // Leave the loading page for the suggestions if nothing else replaced it
        if (owner.getResultFlipper().displayedChild == SearchView2.SearchState.LOADING.getIndex()) {
            owner.setSearchState(SearchView2.SearchState.SUGGESTIONS)
        }
    }
}
