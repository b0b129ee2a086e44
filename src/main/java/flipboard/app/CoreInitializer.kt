/*
 * Runs one-time startup of app services and third-party SDKs from a ContentProvider's onCreate,
 * which Android calls while the process starts. The provider's data methods return null or zero,
 * so it serves only as an entry point. The companion's initialize sets up Firebase, logging,
 * FlipboardManager, usage tracking, widgets and activity callbacks, then Button, Amazon ads and
 * MoPub. Any failure is rethrown wrapped.
 */
package flipboard.app

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.google.firebase.FirebaseApp
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.rallelio.sdk.Button

import json.store.JsonHelper

import app.config.BuildConfig
import app.usage.AppUsageManager
import app.experiments.FeatureFlags

import flipboard.model.TocSection
import flipboard.model.UserState
import flipboard.service.ConfigProvider
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.Logger
import flipboard.widget.FlipboardWidgetManager

class CoreInitializer : ContentProvider() {
    override fun onCreate(): Boolean {
        // A provider has no context until it is attached, so this fails fast rather than
        // initializing without one.
        val context = context ?: throw NullPointerException()
        initialize(context)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun getType(uri: Uri): String? = null

    companion object SdkInitializer {
        /**
         * When true, a successful initialize also calls BuildConfig.STETHO.onAttach with the
         * passed context.
         */
        private var started = false

        /**
         * Set only once the core services are up, so a throw before that point leaves a later call
         * free to retry.
         */
        private var initialized = false

        @JvmStatic
        fun initialize(context: Context) {
            if (initialized) {
                return // don't need to initialize multiple times
            }

            try {
                val applicationContext = context.applicationContext
                FirebaseApp.initializeApp(applicationContext)
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().activateFetched()

                Logger.init(applicationContext)

                JsonHelper.registerTypes(TocSection::class.java, UserState.Data::class.java, UserState.MutedAuthor::class.java)

                BuildConfig.STETHO.initialize(applicationContext)
                // FlipboardManager must exist before AppUsageManager, which reads its network
                // client, and before the Button and MoPub blocks, which read isInBriefing.
                FlipboardManager(applicationContext, Handler(), Thread.currentThread(), BuildConfig.STETHO.create()).initialize()
                AppUsageManager(applicationContext, FlipboardManager.instance.networkManager.client)
                UsageEvent.getUsageManager = ModelProvider
                FlipboardWidgetManager(applicationContext)
                (applicationContext as android.app.Application).registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
                initialized = true
                if (started) {
                    BuildConfig.STETHO.onAttach(context)
                }

                // Button failures are caught here so they don't stop the ad SDK setup that
                // follows; briefing mode picks the briefing app id.
                try {
                    Button.configure(context, if (FlipboardManager.instance.isInBriefing) FeatureFlags.briefingAppId else FeatureFlags.flipboardAppId, ButtonConfigListener)
                } catch (t: Throwable) {
                }

                FeatureFlags.registerFetchListener()
                // Initialize Amazon Ad SDK
                AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", context)
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

                // Initialize MoPub with SdkConfiguration
                if (!ConfigProvider.getConfigSetting().DisableMoPubMediation) {
                    // The ad unit id is chosen by briefing mode, mirroring the Button app id
                    // choice.
                    val adUnitId = if (FlipboardManager.instance.isInBriefing) "YOUR_BRIEFING_AD_UNIT_ID" else "YOUR_AD_UNIT_ID"
                    MoPub.initializeSdk(context, SdkConfiguration.Builder(adUnitId).build(), null)
                }
            } catch (ex: Throwable) {
                // The thread check only changes the message; both branches rethrow with the
                // original cause.
                val currentThread = Thread.currentThread()
                val mainThread = Looper.getMainLooper().thread
                if (mainThread != currentThread) {
                    throw RuntimeException("Called from wrong thread ($currentThread instead of $mainThread)", ex)
                }
                throw RuntimeException("Something went wrong while initializing", ex)
            }

        }
    }
}
