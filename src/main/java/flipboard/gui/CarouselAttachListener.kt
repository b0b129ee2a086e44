package flipboard.gui

import android.support.v7.widget.RecyclerView
import android.view.View

class CarouselAttachListener(private val owner: FloaterCoordinator, private val recyclerView: RecyclerView) : RecyclerView.OnChildAttachStateChangeListener {

    override fun a(view: View) {
        if (recyclerView.h(view) is EmptyMarker) {
            owner.draggedView = null
        }
    }

    override fun b(view: View) {
        val holder = recyclerView.h(view)
        if (holder is EmptyMarker) {
            owner.draggedView = holder.itemView
            owner.floaterPosition = holder.adapterPosition
        }
    }
}
