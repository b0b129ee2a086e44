package flipboard.util

import android.content.Context
import android.net.Uri

/**
 * Routes an app link to the screen that shows it.
 */
class UriRouter {
    /** Told the link once it is routed; [context] and [uri] are null when the link did not come from a view. */
    interface Callback {
        fun onUri(context: Context?, uri: Uri?)
    }
}
