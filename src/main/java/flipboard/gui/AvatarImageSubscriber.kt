/*
 * Takes the resized avatar bitmap, undoes its EXIF rotation, encodes it as JPEG and uploads it,
 * then hands the response to AvatarUploadSubscriber. A progress dialog is shown at the start. It
 * is dismissed by the upload subscriber, or by onError here.
 */
package flipboard.gui

import android.graphics.Bitmap
import android.support.media.ExifInterface
import app.resources.StringIds
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.service.FlipboardManager
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

class AvatarImageSubscriber(val chooser: AvatarChooser, private val imagePath: String?) : ImageSubscriber<Bitmap>() {
    override fun onNext(bitmap: Bitmap) {
        // This is posted to the main thread because onNext runs on the computation scheduler that
        // loadAvatar chose.
        FlipboardManager.instance.runOnMainThread { chooser.activity.newProgressDialogBuilder().show() }
        var bitmap2 = bitmap
        // Undo the rotation recorded in the image's EXIF data
        imagePath?.let {
            // A missing tag reads as 0, which matches no case, so the bitmap stays unrotated.
            // Mirrored orientations are also left as they are.
            val orientation = ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> bitmap2 = chooser.rotateBitmap(bitmap2, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> bitmap2 = chooser.rotateBitmap(bitmap2, 270f)
                ExifInterface.ORIENTATION_ROTATE_90 -> bitmap2 = chooser.rotateBitmap(bitmap2, 90f)
            }
        }
        val bos = ByteArrayOutputStream()
        // Encodes at quality 85. The bytes are sent as an image/jpeg body on the io scheduler and
        // observed on the main thread.
        bitmap2.compress(Bitmap.CompressFormat.JPEG, 85, bos)
        val bs = bos.toByteArray()
        FlipboardManager.instance.flapClient.client.uploadAvatarImage(RequestBody.create(MediaType.parse("image/jpeg"), bs)).subscribeOnIo().observeOnMainThread().subscribe(AvatarUploadSubscriber(this))
    }

    override fun onError(e: Throwable) {
        FlipboardManager.instance.runWhenReady {
            chooser.activity.dismissProgressDialog()
            chooser.activity.toastHelper.showFailure(chooser.activity.getString(StringIds.upload_bad_image))
        }
    }
}
