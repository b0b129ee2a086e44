/*
 * Shows the commentary view in the share bottom sheet at zero peek translation, registering a
 * listener first so that dismissal finishes the activity.
 */
package flipboard.activities

import flipboard.gui.FlipCommentary

internal class ShareSheetRunnable(@JvmField val activity: ShareActivity, private val sheet: FlipCommentary) : Runnable {
    override fun run() {
        activity.bottomSheet.setPeekSheetTranslation(0.0f)
        activity.bottomSheet.addOnSheetDismissedListener(BottomSheetDismissListener(this))
        activity.bottomSheet.showWithSheetView(sheet.getView())
    }
}
