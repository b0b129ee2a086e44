package flipboard.gui.board

/**
 * Asks the view holder to show the remove action sheet for the listener's section.
 */
internal class ReorderDismissAction(private val parent: SectionOptionsClickListener) : () -> Unit {
    override fun invoke() {
        parent.parent.showRemoveActionSheet(parent.section)
    }
}
