/*
 * Persists a section through the user session that owns it.
 */
package flipboard.service

internal class SectionRefresher(private val section: Section) : Function0<Unit> {
    override fun invoke() {
        Section.getUserOf(section).saveSection(section)
    }

}
