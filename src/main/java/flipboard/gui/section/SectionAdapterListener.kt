package flipboard.gui.section

/**
 * Runs when the pages of the section change: keeps the scrubber's page count in step.
 */
internal class SectionAdapterListener(private val host: SectionViewPresenter, private val adapter: SectionViewAdapter) : () -> Unit {
    override fun invoke() {
        host.scrubber?.setNumberOfPages(adapter.getPageCount())
    }
}
