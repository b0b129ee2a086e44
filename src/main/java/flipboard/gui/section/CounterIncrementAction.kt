package flipboard.gui.section

/**
 * Counts a page of the section that was shown.
 */
internal class CounterIncrementAction(private val host: SectionViewPresenter) : () -> Unit {
    override fun invoke() {
        host.usageTracker.incrementViewCount()
    }
}
