/*
 * Holds the process-wide OMID state and helpers that the session classes use. activate stores the
 * partner, records whether the SDK accepted its API version and installs the error logger, so it
 * must run before any session is built. The invoke operator lets callers write OmidManager { ... }
 * and get a logged null instead of an exception. The object also loads the bundled OMID script for
 * native sessions and for HTML injection, and turns the music stream volume into a ratio from 0 to
 * 1.
 */
package app.mediacontrol

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import com.iab.omid.library.flipboard.Omid
import com.iab.omid.library.flipboard.ScriptInjector
import com.iab.omid.library.flipboard.adsession.AdSession
import com.iab.omid.library.flipboard.adsession.AdSessionConfiguration
import com.iab.omid.library.flipboard.adsession.AdSessionContext
import com.iab.omid.library.flipboard.adsession.Owner
import com.iab.omid.library.flipboard.adsession.Partner
import com.iab.omid.library.flipboard.adsession.VerificationScriptResource
import flipboard.model.VendorVerification
import java.io.IOException
import java.net.URL

object OmidManager {
  var isActivated = false
    private set

  private lateinit var partner: Partner

  var errorLogger: (Throwable, String?) -> Unit = IgnoreErrorLogger
    private set

  @JvmStatic
  fun activate(application: Application, appVersion: String, logToServer: (Throwable, String?)-> Unit) {
    partner = Partner.createPartner("ExamplePartner", appVersion)
    // Partner is assigned before the version check, so it exists even when activation fails.
    isActivated = Omid.activateWithOmidApiVersion(Omid.getVersion(), application)
    errorLogger = logToServer
    if (!isActivated) {
      // isActivated stays false, so the session factories return null from then on.
      logToServer.invoke(RuntimeException("Can not activate Omid. Versions are incompatible"), null)
    }
  }

  /** Runs [block]; an exception is passed to [errorLogger] and null is returned instead. */
  inline operator fun <T> invoke(block: OmidManager.() -> T): T? =
      try {
        block()
      } catch (e: Exception) {
        // Only Exception is caught, and a block that itself returns null looks the same as a
        // failure.
        errorLogger(e, null)
        null
      }

  private fun readOmidScript(context: Context): String {
      var script = ""
      try {
          context.resources.openRawResource(R.raw.omsdk_v1).use { iS ->
              val buffer = ByteArray(iS.available())
              val bytesRead = iS.read(buffer)
              script = String(buffer, 0, bytesRead, Charsets.UTF_8)
          }
      } catch (e:IOException){
          Log.d("Omid","Yikes, omid resource not found")
      }
      // Stays empty when the raw resource cannot be opened.
      return script
  }

  fun createWebSession(webView: WebView): AdSession {
    // Native impression owner with no media-events owner, so this session cannot emit media
    // events.
    val context = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false)
    val adSession = AdSession.createAdSession(context, AdSessionContext.createHtmlAdSessionContext(partner, webView, ""))

    adSession.registerAdView(webView)
    return adSession
  }

  fun createNativeSession(
    nativeAdView: View?,
    context: Context,
    verifications: List<VendorVerification>?,
    mediaOwnerIsNative: Boolean,
  ): AdSession {
    // Media events are owned natively only on request; VideoAdSession asks for this so it can
    // create VideoEvents.
    val configuration = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, if (mediaOwnerIsNative) {
      Owner.NATIVE
    } else {
      null
    }, false)
    val js = readOmidScript(context)
    val resources = mutableListOf<VerificationScriptResource>()
    // Verifications with a null or invalid url are dropped, and parameters are attached only when
    // present.
    verifications?.forEach { v ->
      v.url?.let { url ->
        if (URLUtil.isValidUrl(url)) {
          v.verificationParameters?.let { p ->
            resources += VerificationScriptResource.createVerificationScriptResourceWithParameters(v.vendorKey, URL(url), p)
          } ?: run {
            resources += VerificationScriptResource.createVerificationScriptResourceWithoutParameters(v.vendorKey, URL(url))
          }
        }
      }
    }
    val adSession = AdSession.createAdSession(configuration, AdSessionContext.createNativeAdSessionContext(partner, js, resources, ""))
    adSession.registerAdView(nativeAdView)
    return adSession
  }

  fun injectOmidScript(context: Context, adHtml: String): String =
      ScriptInjector.injectScriptContentIntoHtml(readOmidScript(context), adHtml)

  @JvmStatic
  fun getDeviceVolume(context: Context): Float {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val currentAudioLevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
    val maxAudioLevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    return computeVolumeRatio(currentAudioLevel, maxAudioLevel)
  }

  private fun computeVolumeRatio(
    currentAudioLevel: Int,
    maxAudioLevel: Int,
  ): Float {
    // Non-positive levels give 0. A level of 7 out of a maximum of 15 gives about 0.467, and
    // ratios above 1 are capped at 1.
    return if (maxAudioLevel <= 0 || currentAudioLevel <= 0) {
      0.0f
    } else {
      val volumeRatio = (1.0f * currentAudioLevel) / maxAudioLevel
      if (volumeRatio > 1.0f) 1.0f else volumeRatio
    }
  }
}
