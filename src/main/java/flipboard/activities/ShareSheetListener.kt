/*
 * Dismissing the flip commentary also dismisses the share activity's bottom sheet.
 */
package flipboard.activities

import flipboard.gui.FlipCommentary

internal class ShareSheetListener(private val activity: ShareActivity) : FlipCommentary.DismissListener {
    override fun onDismiss() {
        activity.bottomSheet.dismissSheet()
    }
}
