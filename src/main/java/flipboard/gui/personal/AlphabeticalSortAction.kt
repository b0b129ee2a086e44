/*
 * Menu action that re-sorts the owner's TocView alphabetically, passing its current filter and
 * search query back to applyFilter unchanged.
 */
package flipboard.gui.personal

import flipboard.util.ActionListItemHolder

internal class AlphabeticalSortAction(private val owner: SortMenuClickListener) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        val tocView = owner.fragment
        tocView.applyFilter(tocView.model.filter, tocView.model.searchQuery,
                TocView.SortOrder.ALPHABETICAL, true)
    }
}
