/*
 * Supplies the given RecyclerView's layout manager as a LinearLayoutManager; the cast throws if
 * the manager is null or another type.
 */
package flipboard.gui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

internal class RecyclerLayoutManagerGetter(private val recyclerView: RecyclerView) : () -> LinearLayoutManager {
    override fun invoke(): LinearLayoutManager {
        return recyclerView.layoutManager as LinearLayoutManager
    }

}
