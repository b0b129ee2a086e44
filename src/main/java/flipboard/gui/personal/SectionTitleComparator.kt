/*
 * Orders sections by title; compareValues sorts null titles before any non-null title.
 */
package flipboard.gui.personal

import flipboard.service.Section

class SectionTitleComparator : Comparator<Section> {
    override fun compare(section1: Section, section2: Section) = compareValues(section1.title, section2.title)
}
