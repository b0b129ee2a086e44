package flipboard.gui.personal

import flipboard.util.ActionListItemHolder

/** Applies the social sources filter when this entry of the sort menu is clicked. */
internal class SocialSourcesFilterCallback(private val owner: SortMenuClickListener) : (ActionListItemHolder) -> Unit {
    override fun invoke(item: ActionListItemHolder) = owner.fragment.run {
        applyFilter(TocView.SectionFilter.SOCIAL_SOURCES, model.searchQuery, model.sortOrder, true)
    }
}
