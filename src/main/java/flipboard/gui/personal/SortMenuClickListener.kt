/*
 * On each click, builds an action sheet with two sort entries, a divider, then four filter
 * entries. Each entry is marked checked when the fragment model's current sort order or filter
 * equals that entry's enum value. Each action object receives this listener, through which it can
 * reach the fragment.
 */
package flipboard.gui.personal

import android.view.View

import app.resources.StringIds

import flipboard.util.ActionSheet

/** Shows the sort and filter menu when clicked. */
internal class SortMenuClickListener(val fragment: TocView) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A new sheet is built per click, so checked marks reflect the model at the moment of the
        // click.
        val sheet = ActionSheet.factory.create(fragment.activity)
        with (sheet) {
            // Sorting options
            addActionResource(StringIds.sort_toc_tiles_by_my_order,
                    isChecked = fragment.model.sortOrder == TocView.SortOrder.USER_DEFINED,
                    onClick = UserDefinedSortAction(this@SortMenuClickListener))
            addActionResource(StringIds.sort_toc_tiles_alphabetical,
                    isChecked = fragment.model.sortOrder == TocView.SortOrder.ALPHABETICAL,
                    onClick = AlphabeticalSortAction(this@SortMenuClickListener))
            // Separates the sort group above from the filter group below.
            addDivider()

            // Filtering options
            addActionResource(StringIds.all_tiles,
                    isChecked = fragment.model.filter == TocView.SectionFilter.ALL,
                    onClick = AllSectionsFilterAction(this@SortMenuClickListener))
            addActionResource(StringIds.sort_toc_tiles_by_just_people,
                    isChecked = fragment.model.filter == TocView.SectionFilter.PROFILES,
                    onClick = ProfilesFilterAction(this@SortMenuClickListener))
            addActionResource(StringIds.sort_toc_tiles_by_just_magazines,
                    isChecked = fragment.model.filter == TocView.SectionFilter.MAGAZINES,
                    onClick = MagazinesFilterCallback(this@SortMenuClickListener))
            addActionResource(StringIds.sort_toc_tiles_by_social_sources,
                    isChecked = fragment.model.filter == TocView.SectionFilter.SOCIAL_SOURCES,
                    onClick = SocialSourcesFilterCallback(this@SortMenuClickListener))

            // Shown only after every entry has been added.
            show()
        }
    }
}
