package flipboard.gui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Lets the user take a photo for the avatar. The camera app hands back either the photo's URI or a small
 * picture; the latter is kept in the app's cache first.
 */
internal class CameraIntentAction(private val chooser: AvatarChooser) : () -> Unit {
    override fun invoke() {
        val activity = chooser.activity
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) == null) {
            chooser.finishChooser(true)
            return
        }
        activity.startActivityWithCallback(intent, REQUEST_TAKE_PHOTO) { _, resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                val picture = data.extras?.get("data") as? Bitmap
                if (uri != null) {
                    chooser.loadAvatar(uri, null)
                } else if (picture != null) {
                    val file = File(activity.cacheDir, "avatar_photo.jpg")
                    FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    chooser.loadAvatar(Uri.fromFile(file), file.path)
                }
            }
            chooser.finishChooser(true)
        }
    }

    private companion object {
        const val REQUEST_TAKE_PHOTO = 7102
    }
}
