/*
 * Adapts a FlipCommentary dismissal into closing the bottom sheet of the given FlipboardActivity.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.gui.FlipCommentary

internal class ActivityCallback(private val activity: FlipboardActivity) : FlipCommentary.DismissListener {
  override fun onDismiss() {
    activity.bottomSheet.dismissSheet()
  }
}
