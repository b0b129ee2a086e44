/*
 * Shows a generic share-error dialog with an OK button for any error, ignoring the throwable
 * itself.
 */
package flipboard.service

import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import io.reactivex.functions.Consumer

internal class ShareErrorDialogConsumer(private val activity: FlipboardActivity) : Consumer<Throwable> {
  override fun accept(e: Throwable) {
    ListDialogFragment().run {
      setMessageRes(StringIds.share_error_generic)
      setPositiveText(StringIds.ok_button)
      // The qualified this picks the consumer's activity rather than a member of the fragment
      // receiver.
      showForActivity(this@ShareErrorDialogConsumer.activity, "error")
    }
  }
}
