package flipboard.gui

import flipboard.service.AdManager
import flipboard.util.getActivity

private class AdClickHandler(private val owner: MraidAdItemView) : (String) -> Unit {
    override fun invoke(p1: String) {
        MraidAdItemView.performClick(owner)
        AdManager.handleAdClick(owner.getActivity(), null, MraidAdItemView.getContentItem(owner).flintAd, p1)
    }
}
