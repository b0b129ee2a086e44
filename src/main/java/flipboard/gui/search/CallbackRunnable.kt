/*
 * When run, tells the holder's adapter that the end of the list was reached.
 */
package flipboard.gui.search

internal class CallbackRunnable(private val holder: SearchResultsAdapter.StoryViewHolder) : Runnable {
    override fun run() {
        holder.adapter.onReachEndOfList()
    }
}
