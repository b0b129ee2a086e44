/*
 * Whatever error arrives, logs a remove-from-home section edit with the reorder dialog's
 * navigation method.
 */
package flipboard.gui.board

import io.reactivex.functions.Consumer
import flipboard.toolbox.usage.UsageEvent

internal class RemoveFromHomeErrorHandler(private val parent: AddToCarouselListener) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        parent.run {
            // The throwable itself is never read.
            MagazineDialogs.logSectionEdit(section,
                    UsageEvent.EventDataType.remove_from_home,
                    parent.holder.adapter.reorderDialog.navMethod,
                    "edit_home", 0)
        }
    }
}
