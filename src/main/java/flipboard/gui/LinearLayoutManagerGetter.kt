/*
 * Supplies the wrapper RecyclerView's layout manager cast to LinearLayoutManager; the cast throws
 * if the manager is another type or null.
 */
package flipboard.gui

import android.support.v7.widget.LinearLayoutManager

internal class LinearLayoutManagerGetter(private val owner: ActivePageRecyclerViewWrapper) : () -> LinearLayoutManager {
    override fun invoke(): LinearLayoutManager {
        return owner.recyclerView.layoutManager as LinearLayoutManager
    }

}
