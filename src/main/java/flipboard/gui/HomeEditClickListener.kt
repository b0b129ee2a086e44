package flipboard.gui

import android.view.View
import flipboard.gui.board.FavoritesReorderDialog
import flipboard.toolbox.usage.UsageEvent

/** The edit button of the home carousel's header: opens the dialog to reorder and remove home sections. */
internal class HomeEditClickListener(private val owner: HomeCarouselSection) : View.OnClickListener {
    override fun onClick(v: View) {
        FavoritesReorderDialog(owner.activity, UsageEvent.MethodEventData.home_carousel).showDialog()
    }
}
