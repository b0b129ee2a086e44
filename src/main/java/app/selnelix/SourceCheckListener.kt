/*
 * Flips the bound item's selection, updates its check mark directly, then reports the current
 * selected subset of all sources.
 */
package app.selnelix

import android.view.View

internal class SourceCheckListener(val holder: SelneLixView.SourceViewHolder,
                                   val selneLix: SelneLixView) : View.OnClickListener {
    override fun onClick(view: View) {
        val source = holder.source
        if (source != null) {
            source.selected = !source.selected
            holder.checkMarkView.visibility = if (source.selected) View.VISIBLE else View.INVISIBLE

            selneLix.sourcesUpdated(selneLix.sources.filter { it.selected })
        }
    }
}
