package flipboard.gui.personal

import flipboard.util.ActionListItemHolder

/** Applies the magazines filter when this entry of the sort menu is clicked. */
internal class MagazinesFilterCallback(private val owner: SortMenuClickListener) : (ActionListItemHolder) -> Unit {
    override fun invoke(item: ActionListItemHolder) = owner.fragment.run {
        applyFilter(TocView.SectionFilter.MAGAZINES, model.searchQuery, model.sortOrder, true)
    }
}
