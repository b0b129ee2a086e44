/*
 * When the FlipCommentary completes, expands ShareActivity's bottom sheet.
 */
package flipboard.activities

import flipboard.gui.FlipCommentary

class ShareDismissListener internal constructor(private val shareActivity: ShareActivity) : FlipCommentary.CompletionListener {
    override fun onComplete() {
        shareActivity.bottomSheet.expandSheet()
    }
}
