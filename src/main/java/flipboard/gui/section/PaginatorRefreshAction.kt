/*
 * Callback that only marks the paginator's section as saved each time it is invoked.
 */
package flipboard.gui.section

internal class PaginatorRefreshAction(private val paginator: Paginator) : () -> Unit {

    override fun invoke() {
        paginator.section.markSaved()
    }

}
