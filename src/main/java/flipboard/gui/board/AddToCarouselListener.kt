package flipboard.gui.board

import android.support.v4.app.h_2
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.dialog.BaseDialogListener
import flipboard.io.FavoritesManager
import flipboard.service.Section
import flipboard.util.bindToActivity
import flipboard.util.getActivity

class AddToCarouselListener(
        private val holder: FavoritesReorderDialog.FavoritesReorderAdapter.FavoritesReorderViewHolder,
        private val section: Section
) : BaseDialogListener() {

    override fun onPositive(dialog: h_2) {
        observeOnMainThread(FavoritesManager.removeFavorite(section, "carousel")
                .subscribeOnIo()).bindToActivity(holder.itemView.getActivity())
                .c(HomeSectionsConsumer(this))
                .b(RemoveFromHomeErrorHandler(this))
                .a(ImageSubscriber())
    }

}
