/*
 * Builds an OMID session for a native ad view through OmidManager.createNativeSession. The factory
 * returns null when OMID is not activated or when construction throws.
 */
package app.mediacontrol

import android.content.Context
import android.view.View
import flipboard.model.VendorVerification

open class NativeAdSession(
  nativeAdView: View,
  adContext: Context,
  verifications: List<VendorVerification>? = null,
  mediaOwnerIsNative: Boolean = false,
) : BaseAdSession() {
  override val adSession = OmidManager.createNativeSession(nativeAdView, adContext, verifications, mediaOwnerIsNative)

  companion object NativeAdFactory {
    fun create(
      nativeAdView: View,
      adContext: Context,
      verifications: List<VendorVerification>? = null,
      mediaOwnerIsNative: Boolean = false,
    ) = OmidManager {
      // Without activation no session is built at all, so callers see the same null they would get
      // on a construction failure.
      if (OmidManager.isActivated) {
        NativeAdSession(nativeAdView, adContext, verifications, mediaOwnerIsNative)
      } else {
        null
      }
    }
  }
}
