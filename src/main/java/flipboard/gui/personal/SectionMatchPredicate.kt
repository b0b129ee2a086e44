package flipboard.gui.personal

import flipboard.service.Section

/** Matches sections whose type is the given filter.  */
internal class SectionMatchPredicate(private val owner: TocView, private val filter: TocView.SectionFilter) : (Section) -> Boolean {
    fun matches(section: Section) = filter === owner.sectionTypeOf(section)

    override fun invoke(section: Section) = matches(section)
}
