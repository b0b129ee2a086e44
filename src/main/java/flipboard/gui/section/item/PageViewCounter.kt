/*
 * Increments the parent's pageViewCount only when the emitted Ad is the same instance as the
 * parent item's ad.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Consumer
import flipboard.model.Ad

private class PageViewCounter(private val parent: StoryboardView) : Consumer<Ad> {
    override fun accept(it: Ad) {
        if (it === parent.feedItem?.flintAd) {
            parent.pageViewCount.incrementAndGet()
        }
    }
}
