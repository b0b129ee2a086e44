package flipboard.gui.section

/**
 * Runs when a page of the section is taken down: a page that holds web view ads is dropped (or rebuilt without
 * the ads) once it was flipped past, and its web views are released.
 */
internal class GroupSelectionHandler(private val host: SectionViewPresenter) : (Group) -> Unit {
    override fun invoke(group: Group) {
        if (group.items.any { it.isAdWithWebView }) {
            host.paginator.removeAdGroup(group)
        }
    }
}
