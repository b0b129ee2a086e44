package flipboard.mraid

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/** The web view of an MRAID ad; it tells the ad its viewability as it gains or loses the window. */
@SuppressLint("ViewConstructor")
internal class MraidWebView(private val mraidView: MraidView, context: Context) : WebView(context) {

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mraidView.visibilityController.fireViewableChangeEvent(visibility == VISIBLE)
    }
}
