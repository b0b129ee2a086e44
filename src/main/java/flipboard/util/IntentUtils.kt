package flipboard.util

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import flipboard.activities.FlipboardActivity
import flipboard.gui.StatusToast

/** Helpers for screens that act on results: short messages and local paths of picked content. */
object IntentUtils {

    /** Shows [message] in the screen's status toast. */
    @JvmStatic
    fun showMessage(activity: FlipboardActivity, message: String?) {
        if (message != null) {
            StatusToast.showMessage(activity, message)
        }
    }

    /**
     * The file path of [url] when it names local content: a plain path or the path of a file URI, the data column of
     * a media content URI (none when its provider has no such column), else null.
     */
    @JvmStatic
    fun resolveLocalPath(activity: Activity, url: String?): String? {
        val uri = url?.let { Uri.parse(it) } ?: return null
        return when (uri.scheme) {
            "file", null -> uri.path
            "content" -> activity.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
            }
            else -> null
        }
    }
}
