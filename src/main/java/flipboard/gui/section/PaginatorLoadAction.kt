/*
 * Rx action that loads one more page for single-page sections and otherwise calls loadMorePages
 * with no argument.
 */
package flipboard.gui.section

import io.reactivex.functions.Action

internal class PaginatorLoadAction(private val paginator: Paginator) : Action {

    override fun run() {
        if (paginator.section.isSinglePage()) {
            paginator.loadMorePages(1)
        } else {
            paginator.loadMorePages()
        }
    }

}
