/*
 * Dismisses the activity's bottom sheet once a FlipCommentary operation reports completion.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.gui.FlipCommentary

internal class ActivityRefreshListener(private val activity: FlipboardActivity) : FlipCommentary.CompletionListener {
	override fun onComplete() {
		activity.bottomSheet.dismissSheet()
	}
}
