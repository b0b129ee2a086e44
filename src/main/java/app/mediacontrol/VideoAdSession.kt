/*
 * Extends a native ad session with OMID video events. The constructor always requests native media
 * ownership so that VideoEvents can be created for the same session. Each playback callback
 * forwards to those events inside OmidManager, so failures are logged and yield null instead of
 * throwing. setAutoPlay sends the loaded event at most once per session.
 */
package app.mediacontrol

import android.content.Context
import android.view.View
import com.iab.omid.library.flipboard.adsession.video.PlayerState
import com.iab.omid.library.flipboard.adsession.video.Position
import com.iab.omid.library.flipboard.adsession.video.VastProperties
import com.iab.omid.library.flipboard.adsession.video.VideoEvents
import flipboard.model.VendorVerification

class VideoAdSession private constructor(view: View, context: Context, verifications: List<VendorVerification>?) :
  NativeAdSession(view, context, verifications, mediaOwnerIsNative = true) {

  /**
   * Created during construction; if this throws, the factory's OmidManager call logs the exception
   * and returns null.
   */
  private var mediaEvents: VideoEvents? = VideoEvents.createVideoEvents(adSession)

  /**
   * Set only after the loaded event was sent without throwing, so a failed attempt can be retried.
   */
  private var standaloneSent = false

  override fun startSession() = OmidManager {
    super.startSession()
  }

  fun start(duration: Float, volume: Float) = OmidManager {
    mediaEvents?.start(duration, volume)
  }

    fun setAutoPlay(autoPlay: Boolean) = OmidManager {
      mediaEvents?.let { events ->
        if (!standaloneSent) {
          // Reported as a non-skippable standalone video.
          events.loaded(VastProperties.createVastPropertiesForNonSkippableVideo(autoPlay, Position.STANDALONE))
          standaloneSent = true
        }
      }
    }

  fun firstQuartile() = OmidManager {
    mediaEvents?.firstQuartile()
  }

  fun midpoint() = OmidManager {
    mediaEvents?.midpoint()
  }

  fun thirdQuartile() = OmidManager {
    mediaEvents?.thirdQuartile()
  }

  fun pauseAd() = OmidManager {
    mediaEvents?.pause()
  }

  fun resumeAd() = OmidManager {
    mediaEvents?.resume()
  }

  fun complete() = OmidManager {
    mediaEvents?.complete()
  }

  fun collapse() = OmidManager {
    mediaEvents?.playerStateChange(PlayerState.COLLAPSED)
  }

  fun expand() = OmidManager {
    mediaEvents?.playerStateChange(PlayerState.EXPANDED)
  }

  fun bufferStart() = OmidManager {
    mediaEvents?.bufferStart()
  }

  fun bufferFinish() = OmidManager {
    mediaEvents?.bufferFinish()
  }

  companion object VideoAdFactory {
    /**
     * Returns null when OMID is not activated or when session construction throws.
     */
    fun create(nativeAdView: View, adContext: Context, verifications: List<VendorVerification>?) = OmidManager {
      if (isActivated) {
        VideoAdSession(nativeAdView, adContext, verifications)
      } else {
        null
      }
    }
  }
}
