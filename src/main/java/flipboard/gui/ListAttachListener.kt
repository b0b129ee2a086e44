package flipboard.gui

import android.support.v7.widget.RecyclerView
import android.view.View

class ListAttachListener(private val owner: ActivePageRecyclerViewWrapper) : RecyclerView.OnChildAttachStateChangeListener {

    override fun a(view: View) {
        val holder = owner.recyclerView.h(view)
        owner.notifyViewInvisible(holder)
    }

    override fun b(view: View) {}
}
