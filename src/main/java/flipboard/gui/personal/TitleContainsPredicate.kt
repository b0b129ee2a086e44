/*
 * Matches sections whose title contains the query, ignoring case. A section with a null title
 * never matches.
 */
package flipboard.gui.personal

import flipboard.service.Section

internal class TitleContainsPredicate(private val query: CharSequence) : (Section) -> Boolean {
    fun matches(section: Section): Boolean {
        val title = section.title
        return title != null && title.contains(query, ignoreCase = true)
    }

    override fun invoke(section: Section) = matches(section)
}
