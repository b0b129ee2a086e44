package flipboard.gui.section.item

import flipboard.model.Ad
import flipboard.service.Section

/**
 * Reports the impression to the ad's verification session when a visible session of the ad page begins.
 */
internal class SessionBegunListener(private val owner: AdItemView2, private val section: Section?, private val ad: Ad) : () -> Unit {
    override fun invoke() {
        owner.verificationSession?.notifyLoaded()
    }
}
