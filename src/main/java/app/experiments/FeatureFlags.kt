/*
 * Reads feature flags and Button SDK app ids from Firebase Remote Config on every property access
 * and falls back to hard-coded defaults when a key has no value. registerFetchListener starts a
 * fetch, and RemoteConfigFetchListener activates the result, so new values are seen only after
 * that activation.
 */
package app.experiments

import app.util.toNullIfBlank
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object FeatureFlags {

    /**
     * The raw string is checked first because a blank value means the key is unset, in which case
     * the caller's default is returned instead of the typed getter's own fallback.
     */
    private fun getBooleanFlag(key: String, default: Boolean): Boolean {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteValue = remoteConfig.getString(key)
        return if (remoteValue.isNullOrBlank()) {
            default
        } else {
            remoteConfig.getBoolean(key)
        }
    }

    /**
     * Uses the same blank check as getBooleanFlag, so an unset
     * insert_similar_article_delay_seconds yields -1.
     */
    private fun getLongFlag(key: String, default: Long): Long {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteValue = remoteConfig.getString(key)
        return if (remoteValue.isNullOrBlank()) {
            default
        } else {
            remoteConfig.getLong(key)
        }
    }

    val isAllFlipmagDisabled: Boolean
        get() = getBooleanFlag("disable_all_flipmag", false)

    val isFlipmagDisabledIfPossible: Boolean
        get() = getBooleanFlag("disable_flipmag_if_possible", true)

    val isAdQueryFromDfpOnly: Boolean
        get() = getBooleanFlag("enable_ad_query_from_dfp_only", false)

    val isAdsPartnerSettingsEnabled: Boolean
        get() = getBooleanFlag("enable_ads_partner_settings", true)

    val insertSimilarArticleDelaySeconds: Long
        get() = getLongFlag("insert_similar_article_delay_seconds", -1L)

    val isNglForEditorialFeedsEnabled: Boolean
        get() = getBooleanFlag("enable_ngl_for_editorial_feeds", true)

    @JvmStatic
    val isPopupInOriginalWebView: Boolean
        get() = getBooleanFlag("open_popup_in_original_web_view", true)

    val isButtonSdkEnabled: Boolean
        get() = getBooleanFlag("use_button_sdk", true)

    /**
     * A blank or missing remote value falls back to a placeholder id string.
     */
    val briefingAppId: String
        get() = FirebaseRemoteConfig.getInstance().getString("button_sdk_briefing_app_id").toNullIfBlank() ?: "YOUR_BUTTON_BRIEFING_APP_ID"

    val flipboardAppId: String
        get() = FirebaseRemoteConfig.getInstance().getString("button_sdk_flipboard_app_id").toNullIfBlank() ?: "YOUR_BUTTON_FLIPBOARD_APP_ID"

    val isPersistentVideoAdsEnabled: Boolean
        get() = getBooleanFlag("briefing_show_persistent_video_ads", true)

    @JvmStatic
    fun registerFetchListener() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetch().addOnCompleteListener(RemoteConfigFetchListener)
    }
}
