/*
 * Looks up a view by id inside a RecyclerView holder's item view, returning null when no view has
 * that id.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView
import android.view.View

internal object ItemViewFinder : Function2<RecyclerView.ViewHolder, Int, View?> {
        override fun invoke(holder: RecyclerView.ViewHolder, id: Int): View? {
            return holder.itemView.findViewById(id)
        }
    }
