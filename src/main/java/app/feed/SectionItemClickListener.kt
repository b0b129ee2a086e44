/*
 * Row click listener that reads owner.sectionItem at click time, so it relies on bind having run,
 * and reports that item with the row view to onItemClick.
 */
package app.feed

import android.view.View

internal class SectionItemClickListener(
        val owner: SectionItemHolder,
        val actionHandler: PackageActionHandler.ItemActions,
        val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        actionHandler.onItemClick(owner.sectionItem.item, view)
    }
}
