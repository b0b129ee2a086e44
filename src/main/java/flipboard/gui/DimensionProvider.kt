/*
 * Reads the dimension resource as whole pixels from the view holder's item view, looking it up
 * again on every invocation.
 */
package flipboard.gui

import android.support.annotation.DimenRes
import android.support.v7.widget.RecyclerView

internal class DimensionProvider(private val viewHolder: RecyclerView.ViewHolder, @DimenRes private val dimensionResId: Int) : () -> Int {
    override fun invoke(): Int = viewHolder.itemView.resources.getDimensionPixelSize(dimensionResId)
}
