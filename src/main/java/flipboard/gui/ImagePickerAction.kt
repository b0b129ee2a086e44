/*
 * Opens the system picker for any openable image and loads the returned image as the avatar.
 */
package flipboard.gui

import android.app.Activity
import android.content.Intent

/** Lets the user pick an existing photo for the avatar. */
internal class ImagePickerAction(private val chooser: AvatarChooser) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        chooser.activity.startActivityWithCallback(intent, REQUEST_PICK_IMAGE) { _, resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data?.data != null) {
                chooser.loadAvatar(data.data, null)
            }
            // Runs on cancel or an empty result too, so the chooser is finished whenever the
            // picker returns.
            chooser.finishChooser(true)
        }
    }

    private companion object {
        const val REQUEST_PICK_IMAGE = 7101
    }
}
