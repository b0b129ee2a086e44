/*
 * Wraps a WebView in an OMID HTML ad session; the factory returns null if OMID is inactive or if
 * creation throws.
 */
package app.mediacontrol

import android.webkit.WebView

class WebAdSession private constructor(view: WebView) : BaseAdSession() {
  override val adSession = OmidManager.createWebSession(view)

  companion object WebAdFactory {
    fun create(adWebView: WebView) = OmidManager {
      if (isActivated) {
        WebAdSession(adWebView)
      } else {
        null
      }
    }
  }
}
