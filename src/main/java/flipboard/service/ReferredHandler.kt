/*
 * Handles the install referrer broadcast. It parses the referrer query as URL parameters and
 * resolves any flipit link asynchronously. It sends an install attribution event and stores the
 * installed_version and briefing flags in preferences. Last, it always forwards the intent to two
 * imported referrer receivers.
 */
package flipboard.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import com.adjust.sdk.AdjustReferrerReceiver
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.Logger
import okhttp3.HttpUrl

/**
 * Handles the install referrer broadcast: records the install attribution and forwards the intent
 * to the analytics receivers.
 */
@Suppress("NestedBlockDepth")
class ReferredHandler : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val queryString = intent.getStringExtra("referrer")
        Logger.MAIN.info("ReferredHandler.onReceive")
        if (!queryString.isNullOrBlank()) {
            Logger.MAIN.info("ReferredHandler queryString: $queryString")
            // The raw query string is appended to a fixed base URL only so that HttpUrl can split
            // it into parameters; if parsing yields null, everything up to the forwarding is
            // skipped.
            val url = HttpUrl.parse("https://play.google.com/store/apps/details?$queryString")
            if (url != null) {
                Logger.MAIN.info("ReferredHandler url: $url")
                val flipitURL = url.queryParameter("flipit")
                if (flipitURL != null && !flipitURL.isBlank()) {
                    Logger.MAIN.info("ReferredHandler flipitURL: $flipitURL")
                    // Lengthening runs on the IO scheduler; the result is stored and passed on by
                    // ReferrerUrlConsumer, and errors are only logged.
                    FlipboardManager.instance.flapClient2
                        .lengthenUrl(flipitURL)
                        .subscribeOnIo()
                        .doOnNext(ReferrerUrlConsumer(context))
                        .doOnError(LogErrorConsumer)
                        .subscribe(ImageSubscriber())
                }
                val utmMedium = url.queryParameter("utm_medium")
                val utmSource = url.queryParameter("utm_source")
                val utmCampaign = url.queryParameter("utm_campaign")
                try {
                    // If sending the attribution throws, the core app is initialized from the
                    // application context instead, and the event is not resent.
                    sendAttribution(utmCampaign, url, utmSource, utmMedium, flipitURL)
                } catch (e: Exception) {
                    flipboard.app.CoreInitializer.initialize(context.applicationContext)
                }

                // don't overwrite installed_version if utm_source isn't present
                if ("seneca" == utmMedium && !(utmSource.isNullOrBlank())) {
                    FlipboardManager.instance.clearInstalledVersion()
                    val editor = FlipboardManager.instance.prefs.edit()
                    editor.putString("installed_version", utmSource)
                    editor.apply()
                }

                // Records that the install came from the "briefing" source, along with its
                // campaign, which may be null.
                if ("briefing" == utmSource) {
                    val editor = FlipboardManager.instance.prefs.edit()
                    editor.putBoolean("from_briefing", true)
                    editor.putString("campaign", utmCampaign)
                    editor.apply()
                }
            }
        }
        // Both receivers get the intent even when the referrer was missing or could not be parsed.
        com.google.android.gms.analytics.CampaignTrackingReceiver().onReceive(context, intent)
        AdjustReferrerReceiver().onReceive(context, intent)
    }

    companion object {
        /**
         * Maps referrer parameters to usage fields: utm_campaign to target_id, utm_content to
         * type, utm_term to item_type, utm_source to source, utm_medium to method and the flipit
         * value to url.
         */
        private fun sendAttribution(
            utmCampaign: String?,
            url: HttpUrl,
            utmSource: String?,
            utmMedium: String?,
            flipitURL: String?
        ) {
            UsageEvent.create(UsageEvent.EventAction.install_attribution, UsageEvent.EventCategory.app)
                .set(UsageEvent.CommonEventData.target_id, utmCampaign)
                .set(UsageEvent.CommonEventData.type, url.queryParameter("utm_content"))
                .set(UsageEvent.CommonEventData.item_type, url.queryParameter("utm_term")).set(
                    UsageEvent.CommonEventData.source, utmSource
                ).set(UsageEvent.CommonEventData.method, utmMedium).set(
                    UsageEvent.CommonEventData.url, flipitURL
                ).submit()
        }
    }
}
