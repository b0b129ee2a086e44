package flipboard.gui.board

import android.view.MotionEvent
import android.view.View

/** Touching a favorite's handle in the edit-home list starts dragging it. */
internal class TouchDownListener(
    private val holder: FavoritesReorderDialog.FavoritesReorderAdapter.FavoritesReorderViewHolder
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && holder.isEnabled) {
            holder.adapter.reorderDialog.itemTouchHelper.startDrag(holder)
        }
        return false
    }
}
