package flipboard.gui.board

import android.view.View
import io.reactivex.functions.Consumer

/**
 * Hides the title view of the item.
 */
internal class HideViewConsumer<T>(private val holder: SlidingTitleLayout.ImageItem) : Consumer<View> {
    override fun accept(t: View) {
        holder.titleView.visibility = View.GONE
    }
}
