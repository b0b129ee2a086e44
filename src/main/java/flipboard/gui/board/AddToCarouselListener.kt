/*
 * On the dialog's positive button, asks FavoritesManager to remove this section from the
 * "carousel" favorites, running on the IO scheduler, delivering on the main thread bound to the
 * holder's activity, and passing this listener to both result handlers.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.dialog.BaseDialogListener
import flipboard.io.FavoritesManager
import flipboard.service.Section
import flipboard.util.bindTo
import flipboard.util.activity

class AddToCarouselListener(
        internal val holder: FavoritesReorderDialog.FavoritesReorderAdapter.FavoritesReorderViewHolder,
        internal val section: Section
) : BaseDialogListener() {

    override fun onPositiveClick(dialog: DialogFragment) {
        FavoritesManager.removeFavorite(section, "carousel")
                .subscribeOnIo().observeOnMainThread().bindTo(holder.itemView.activity)
                .doOnNext(HomeSectionsConsumer(this))
                .doOnError(RemoveFromHomeErrorHandler(this))
                .subscribe(ImageSubscriber())
    }

}
