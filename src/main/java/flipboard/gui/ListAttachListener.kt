/*
 * Tells the wrapper that a row became invisible whenever its view detaches from the RecyclerView;
 * attach events are ignored.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView
import android.view.View

class ListAttachListener(private val owner: ActivePageRecyclerViewWrapper) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) {
        val holder = owner.recyclerView.getChildViewHolder(view)
        owner.notifyViewInvisible(holder)
    }

    override fun onChildViewAttachedToWindow(view: View) {}
}
