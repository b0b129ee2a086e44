/*
 * Tracks the carousel's EmptyMarker row in the FloaterCoordinator. When its view attaches, the
 * coordinator records that view as draggedView, along with its adapter position. When it detaches,
 * draggedView is cleared.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView
import android.view.View

class CarouselAttachListener(private val owner: FloaterCoordinator, private val recyclerView: RecyclerView) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) {
        if (recyclerView.getChildViewHolder(view) is EmptyMarker) {
            owner.draggedView = null
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        val holder = recyclerView.getChildViewHolder(view)
        if (holder is EmptyMarker) {
            owner.draggedView = holder.itemView
            owner.floaterPosition = holder.adapterPosition
        }
    }
}
