/*
 * Increments the view's viewedCount only when the emitted Ad is the very same instance as the
 * item's ad.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Consumer
import flipboard.model.Ad

internal class AdImpressionCounter(private val view: VideoAdItemView) : Consumer<Ad> {
    override fun accept(it: Ad) {
        if (it === view.feedItem?.flintAd) {
            view.viewedCount.incrementAndGet()
        }
    }
}
