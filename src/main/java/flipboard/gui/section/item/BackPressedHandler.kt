package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity

internal class BackPressedHandler(private val owner: AdItemView) : FlipboardActivity.OnBackPressedListener {
    override fun onBackPressed(): Boolean {
        owner.getAdView().close()
        return true
    }
}
