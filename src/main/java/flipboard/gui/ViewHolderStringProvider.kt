/*
 * Resolves a string resource through the holder's item view resources each time it is invoked.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView

internal class ViewHolderStringProvider(private val holder: RecyclerView.ViewHolder, private val stringResId: Int) : () -> String {
    override fun invoke(): String {
        return holder.itemView.resources.getString(stringResId)
    }
}
