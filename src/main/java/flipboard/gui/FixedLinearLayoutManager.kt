package flipboard.gui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

/**
 * A [LinearLayoutManager] that outlives RecyclerView's "inconsistency detected" crash, thrown when the adapter's data
 * changed under a layout pass: that pass is dropped and the next one lays out the new data.
 */
class FixedLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("FixedLinearLayoutManager", "layout dropped: adapter changed during layout", e)
        }
    }
}
