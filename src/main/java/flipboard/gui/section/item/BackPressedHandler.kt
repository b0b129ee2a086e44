/*
 * On back press, closes the ad view of the owning MRAID item and always returns true.
 */
package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity
import flipboard.gui.MraidAdItemView

internal class BackPressedHandler(private val owner: MraidAdItemView) : FlipboardActivity.OnBackPressedListener {
    override fun onBackPressed(): Boolean {
        owner.getAdView().close()
        return true
    }
}
