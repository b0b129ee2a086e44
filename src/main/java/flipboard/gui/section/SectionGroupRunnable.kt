/*
 * Passes the page's group to the adapter's page-destroyed callback; sectionPage must be a
 * SectionPage.
 */
package flipboard.gui.section

internal class SectionGroupRunnable(
        val adapter: SectionViewAdapter, val sectionPage: Any) : Runnable {
    override fun run() {
        adapter.getSectionPageDestroyed()((sectionPage as SectionPage).group)
    }
}
