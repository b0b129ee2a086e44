package flipboard.gui.search

internal class CallbackRunnable(private val holder: SearchResultAdapter.StoryViewHolder) : Runnable {
    override fun run() {
        holder.adapter.onReachEndOfList()
    }
}
