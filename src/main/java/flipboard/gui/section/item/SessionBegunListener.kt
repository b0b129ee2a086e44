package flipboard.gui.section.item

import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * Reports the impression to the ad's verification session when a visible session of the ad page begins.
 *
 * @param contentItem the item the ad item refers to
 */
internal class SessionBegunListener(private val owner: AdItemView2, private val section: Section?, private val contentItem: FeedItem) : () -> Unit {
    override fun invoke() {
        owner.verificationSession?.notifyLoaded()
    }
}
