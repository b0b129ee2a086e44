/*
 * Finishes or rolls back a like after the service login screen started by ShareDialogListener
 * returns. RESULT_OK completes the like using that listener's state, and any other result sets the
 * item's liked flag to !wasLiked.
 */
package flipboard.util

import android.app.Activity
import android.content.Intent
import flipboard.activities.FlipboardActivity

internal class LikeResultListener(private val state: ShareDialogListener) : FlipboardActivity.ActivityResultListener {
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      SocialActions.completeLike(state.service, state.secondItem, state.wasLiked,
        state.activity, state.section, state.sectionId)
    } else {
      state.item.setLiked(!state.wasLiked) // roll back
    }
  }
}
