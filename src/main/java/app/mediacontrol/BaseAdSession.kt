/*
 * Starts an OMID ad session, reports its impression and finishes it, with each call wrapped in
 * OmidManager.
 */
package app.mediacontrol

import com.iab.omid.library.flipboard.adsession.AdEvents
import com.iab.omid.library.flipboard.adsession.AdSession

sealed class BaseAdSession {
  abstract val adSession: AdSession
  /**
   * Lazy because adSession is set by subclasses only after this base constructor runs.
   */
  private val adEvents by lazy { AdEvents.createAdEvents(adSession) }


  open fun startSession() = OmidManager {
    adSession.start()
  }

  fun notifyLoaded() = OmidManager {
    adEvents.impressionOccurred()
  }

  fun endSession() = OmidManager {
    adSession.finish()
  }
}
