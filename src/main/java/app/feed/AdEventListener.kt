/*
 * Bridges ad view events to verification and metrics: startVerification may open a NativeAdSession
 * for the ad view, the other verification calls act on it, and clicks go to MetricsTracker. The
 * single session field keeps only the latest session.
 */
package app.feed

import android.view.View
import app.mediacontrol.NativeAdSession
import flipboard.activities.FlipboardActivity
import flipboard.model.Ad
import flipboard.service.MetricsTracker
import flipboard.service.AdPlacementManager

class AdEventListener(
        private val activity: FlipboardActivity,
        private val adManager: AdPlacementManager
) : PackageActionHandler.AdActionHandler {

    private var verificationSession: NativeAdSession? = null

    override fun startVerification(ad: Ad, adView: View) {
        // A session is created only when verification scripts exist, there is no
        // dfpUnifiedNativeAd, sub_type isn't "facebook" and no impression is logged yet; otherwise
        // the field is reset to null.
        verificationSession = if (ad.vendor_verification_scripts != null && ad.item.dfpUnifiedNativeAd == null
                && ad.sub_type != "facebook" && !ad.impressionLogged) {
            NativeAdSession.create(adView, activity, ad.vendor_verification_scripts)
        } else {
            null
        }
    }

    override fun stopVerification(ad: Ad) {
        verificationSession?.startSession()
        // Cleared here, so a later onImpressionLogged passes null to trackImpression.
        verificationSession = null
    }

    override fun onImpressionLogged(ad: Ad) {
        verificationSession?.endSession()
        adManager.trackImpression(ad, ad.impression_tracking_urls, MetricsTracker.AdEventType.IMPRESSION, verificationSession)
    }

    override fun onAdClicked(ad: Ad) {
        // Clicks credit the referenced item when refersTo is set.
        val item = ad.item.refersTo ?: ad.item
        MetricsTracker.handleAdClick(activity, null, item.flintAd, item.getSourceURL())
        MetricsTracker.logAdClick(item.clickValue, item.clickTrackingUrls, item.flintAd, adManager.persistentVideoEnabled)
    }
}
