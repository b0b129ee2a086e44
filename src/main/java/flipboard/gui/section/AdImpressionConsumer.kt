/*
 * Increments the host page's impression counter for an ad shown on its first item.
 */
package flipboard.gui.section

import flipboard.model.Ad
import io.reactivex.functions.Consumer

internal class AdImpressionConsumer(private val host: SectionPage) : Consumer<Ad> {
    override fun accept(ad: Ad) {
        // Identity check (===): an equal but separate Ad object, or an empty group, is not
        // counted.
        if (ad === host.group.items.firstOrNull()?.flintAd) {
            SectionPage.getImpressionCounter(host).incrementAndGet()
        }
    }
}
