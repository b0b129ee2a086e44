package flipboard.gui.section.item

import flipboard.service.AdManager
import flipboard.service.Section
import flipboard.util.getActivity

internal class ExternalUrlHandler(private val owner: AdItemView, section: Section) : (String) -> Unit {
    private val section = section
    override fun invoke(destinationUrl: String) {
        owner.recordAction()
        AdManager.handleAdClick(owner.getActivity(), section, owner.feedItem.flintAd, destinationUrl)
    }
}
