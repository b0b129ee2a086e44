package flipboard.util

import android.app.Activity
import android.net.Uri

/** Paths of shared content. */
object UriUtil {

    /** The local file path of [uri] (a file URI or media content), or null. */
    @JvmStatic
    fun getPath(uri: Uri, activity: Activity): String? = IntentUtils.resolveLocalPath(activity, uri.toString())
}
