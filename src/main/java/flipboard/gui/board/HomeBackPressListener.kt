/*
 * Back-press handling for the home carousel: an open bottom sheet is dismissed and the press
 * consumed; otherwise the bottom nav's handleBack decides whether the press is consumed.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity

internal class HomeBackPressListener(
    private val activity: HomeCarouselActivity
) : FlipboardActivity.OnBackPressedListener {
    override fun onBackPressed(): Boolean {
        val layout = activity.bottomSheet
        return if (layout.isSheetShowing()) {
            activity.bottomSheet.dismissSheet()
            true
        } else {
            HomeCarouselActivity.getBottomNav(activity).handleBack()
        }
    }
}
