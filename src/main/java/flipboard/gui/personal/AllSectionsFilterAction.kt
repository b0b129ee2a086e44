/*
 * Menu action that switches the owner's TocView to the ALL section filter, keeping its current
 * search query and sort order.
 */
package flipboard.gui.personal

import flipboard.util.ActionListItemHolder

internal class AllSectionsFilterAction(private val owner: SortMenuClickListener) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        val tocView = owner.fragment
        tocView.applyFilter(TocView.SectionFilter.ALL, tocView.model.searchQuery,
                tocView.model.sortOrder, true)
    }
}
