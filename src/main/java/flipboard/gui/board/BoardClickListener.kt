/*
 * Forwards a click to the recycler view's onBoardClick callback, if one is set, casting the
 * clicked view's tag to TopicInfo.
 */
package flipboard.gui.board

import android.view.View
import flipboard.model.TopicInfo

internal class BoardClickListener(private val adapter: BoardsRecyclerView.BoardViewHolder) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        adapter.boardsRecyclerView.onBoardClick?.invoke(clickedView.tag as TopicInfo)
    }
}
