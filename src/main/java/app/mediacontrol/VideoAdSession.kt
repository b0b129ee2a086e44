package app.mediacontrol

import android.content.Context
import android.view.View
import c.f.a.a.a.b.a.a_2
import c.f.a.a.a.b.a.b_2
import c.f.a.a.a.b.a.c_2
import c.f.a.a.a.b.a.d_2
import flipboard.model.VendorVerification

class VideoAdSession private constructor(view: View, context: Context, verifications: List<VendorVerification>?) :
  NativeAdSession(view, context, verifications, mediaOwnerIsNative = true) {

  private var mediaEvents: d_2? = d_2.a(adSession)

  private var standaloneSent = false

  override fun startSession() = OmidManager {
    mediaEvents = null
    super.startSession()
  }

  fun start(duration: Float, volume: Float) = OmidManager {
    mediaEvents?.a(duration, volume)
  }

    fun setAutoPlay(autoPlay: Boolean) = OmidManager {
      mediaEvents?.let { events ->
        if (!standaloneSent) {
          events.a(c_2.a(autoPlay, b_2.STANDALONE))
          standaloneSent = true
        }
      }
    }

  fun trackMediaEvent() = OmidManager {
    mediaEvents?.a()
  }

  fun pauseAd() = OmidManager {
    mediaEvents?.b()
  }

  fun resumeAd() = OmidManager {
    mediaEvents?.c()
  }

  fun complete() = OmidManager {
    mediaEvents?.d()
  }

  fun collapse() = OmidManager {
    mediaEvents?.a(a_2.COLLAPSED)
  }

  fun expand() = OmidManager {
    mediaEvents?.a(a_2.EXPANDED)
  }

  fun bufferStart() = OmidManager {
    mediaEvents?.e()
  }

  fun bufferFinish() = OmidManager {
    mediaEvents?.f()
  }

  companion object VideoAdFactory {
    fun create(nativeAdView: View, adContext: Context, verifications: List<VendorVerification>?) = OmidManager {
      if (isActivated) {
        VideoAdSession(nativeAdView, adContext, verifications)
      } else {
        null
      }
    }
  }
}
