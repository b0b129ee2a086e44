/*
 * Holds app-wide configuration as a JsonBean subclass. It mixes three kinds of value: fixed
 * defaults declared as vals with initializers, vars whose setters are private, and private fields
 * exposed through get-style functions. Every member only returns a field, except
 * webViewRefererString, which rewrites a placeholder when read. The class never changes its own
 * state after construction, so reads need no particular order.
 */
package flipboard.model

import json.store.JsonBean
import java.util.concurrent.TimeUnit

class ConfigSetting : JsonBean() {
    /**
     * Nullable with private setters, and nothing in this class assigns them, so in Kotlin code
     * they keep their initial null; readers must handle null for each of these lists and maps.
     */
    var Pins: List<PinWrapper>? = null
        private set
    var SystemFontLanguages: List<String>? = null
        private set
    var PushNotificationSettings: List<String>? = null
        private set
    var PushNotificationSettingsDefaults: Map<String, Any>? = null
        private set
    var PushNotificationSettingsGrouped: PushNotificationSettingInfo? = null
        private set
    var AppLatestVersion: String? = null
        private set
    /**
     * Private with explicit get functions below. A private property gets no generated getter, so
     * getAppMinimumVersion and the other get functions do not clash with it on the JVM.
     */
    private var AppMinimumVersion: String? = null

    private var AppDownloadURL: String? = null
    private var AppRatingURL: String? = null

    // Store rating link for the briefing app
    val AppRatingBriefingURL: String = "market://details?id=flipboard.boxer.app"

    fun getAppDownloadURL(): String? {
        return AppDownloadURL
    }

    fun getAppRatingURL(): String? {
        return AppRatingURL
    }

    fun getAppMinimumVersion(): String? {
        return AppMinimumVersion
    }

    val InvalidateSessionWhenUserLogsOut = true

    val FeedFetchInitialItemCount = 10
    val FeedFetchLoadMoreItemCount = 20
    val MaxFavoritesCount = 10
    val MaxSavedItemCount = 30
    /**
     * 18 hours converted to seconds gives the Long 64800.
     */
    val MaxStateRestoreAgeSeconds = TimeUnit.HOURS.toSeconds(18)
    val TermsOfUseURLString = ""
    val PrivacyPolicyURLString = ""
    val CopyrightUrl = "https://about.reader.example/copyright/?fromApp=true"
    val TrademarkUrl = "https://about.reader.example/trademark/?fromApp=true"
    val AccountHelpURLString = "https://accounts.reader.example/accounts/help"
    val PasswordMinLength = 8
    var TopicLocales: List<String>? = null
        private set
    var TopicLanguageCodes: List<String>? = null
        private set
    var TopicCountryCodes: List<String>? = null
        private set
    val UserSupportBlackList = listOf("1506401209")
    val confirmEmailPromptDelayDays = 7
    /**
     * 24 hours gives 86400 seconds.
     */
    val FollowDiscoveryInjectionMinimumRefreshInterval = TimeUnit.HOURS.toSeconds(24)
    val FollowDiscoveryTopicWhiteList = emptyList<String>()
    /**
     * Each permission set is one comma-separated string rather than a list: splitting on commas
     * gives seven read scopes here and two publish scopes on the next line.
     */
    val FacebookSingleSignOnReadPermissions = "read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,email"
    val FacebookSingleSignOnPublishPermissions = "publish_stream,manage_pages"
    val PhotoSaveDomainBlacklist = listOf("www.500px.com")
    val UsageV2Host = "https://ue.reader.example/usage"
    val BetaUsageV2Host = "https://ue-test.reader.example/usage"

    val NotificationFetchLimitOverride = 50
    /**
     * A default of 600 seconds with a ceiling of 7200 seconds on the next line, a ratio of 12.
     */
    val DaydreamFeedFetchInterval = TimeUnit.MINUTES.toSeconds(10)
    val DaydreamFeedFetchIntervalMax = TimeUnit.HOURS.toSeconds(2)
    var ButtonAdDomains: List<String>? = null
        private set
    val ButtonDomainConfigs = emptyList<ButtonDomainConfig>()
    val OpenLayoutLinksInButton = true
    var OpenLayoutLinksInButtonOnWifiOnly: Boolean = false
        private set
    var DisableAmazonTAM = false
        private set
    var DisableMoPubMediation: Boolean = false
        private set
    var DisableOpenMeasurementSDK: Boolean = false
        private set
    var DisableAmazonTAMBriefing: Boolean = false
        private set
    var DFPMinAppVersionNative: String? = null
        private set
    var DFPMinAppVersionNativeBriefing: String? = null
        private set
    var DFPMinAppVersionNativeCustomTemplate: String?= null
        private set
    var DFPMinAppVersionNativeCustomTemplateBriefing: String? = null
        private set
    var DisableWhitespaceTapsInDFPNativeAds: Boolean = false
        private set
    /** Whether a tap on a native ad's image flips to the full ad. */
    var EnableFlipToFull: Boolean = false
        private set
    val PauseNetworkAfterBackgroundedDelay = 60L
    /**
     * Reads the property declared just above. Kotlin runs initializers in declaration order, so
     * moving this line above its source would copy 0L instead of 60.
     */
    val PauseNetworkAfterBackgroundedDelayWifi = PauseNetworkAfterBackgroundedDelay
    var DisableNetworkingWhenPaused = false
        private set

    val HappyUserMinimumDaysSinceLastCrash = 7
    val HappyUserMinimumDetailViewsSinceLastCrash = 4
    val HappyUserHasOwnLocale = true
    val ActiveUserMinimumAppUsesPeriod = 7
    val ActiveUserMinimumAppUsesLastPeriod = 7
    /**
     * Gives 86400 seconds before the first notification and 345600 seconds between repeats, next
     * to a limit of 3 times.
     */
    val FirstRunNotificationInitialDelay = TimeUnit.DAYS.toSeconds(1)
    val FirstRunNotificationRepeatDelay = TimeUnit.DAYS.toSeconds(4)
    val FirstRunNotificationMaxTimes = 3
    val ModifyUserAgentForTabletServiceLogin: Boolean = true
    val MaxNumberEmailsPerLookupRequest: Int = 100
    val DefaultMagazineImageURLString = "https://cdn.reader.example/assets/invite-contributor/empty-page-background.jpg"
    val AllowUsingPreloadedArticleContent = true
    val AllowSharingImageData = true

    /**
     * These numeric settings start at zero or false and have private setters that this class never
     * calls.
     */
    var UsageSessionRefreshInterval: Float = 0.0f
        private set
    var RefetchSectionsAndConfigJSONBackgroundDuration: Long = 0
        private set
    var MaxUpdateAlerts: Int = 0
        private set
    var MinTimeToDisplayRateMe: Float = 0.0f
        private set
    var MinTimeToDisplayRateMeAfterRateLater: Float = 0.0f
        private set
    var MinLaunchesToDisplayRateMe: Int = 0
        private set
    var MinLaunchesToDisplayUpdate: Int = 0
        private set
    val MaxTimesToDisplayRateMe = 2
    var LogUpdateFeedFailuresCausedByNetworkErrors: Boolean = false
        private set
    val EnableWebViewJavascript: Boolean = true
    private var EnableDFPPreTaggingPhase2c: Boolean = false

    private var EnableSamsungSso: Boolean = false

    private var EnableRainbowUnderlineInHome: Boolean = false

    /**
     * Each private flag here is paired with a get function, so callers can read it but not assign
     * it; all three start false.
     */
    fun getEnableRainbowUnderlineInHome() : Boolean = EnableRainbowUnderlineInHome

    fun getEnableSamsungSso() : Boolean = EnableSamsungSso

    fun getEnableDFPPreTaggingPhase2c() : Boolean = EnableDFPPreTaggingPhase2c

    // Briefing specific fields
    val BriefingTopicCardRowLimit = 3     // Row limit for topic cards

    private var EnableBriefingDFPPreTaggingPhase2c: Boolean = false

    fun getEnableBriefingDFPPreTaggingPhase2c() : Boolean = EnableBriefingDFPPreTaggingPhase2c

    val InstallFlipboardShortcutFromBriefing = true
    val EnableFlipboardIconInAppDrawerFromBriefing = true
    val BriefingAutoRefreshTimeoutSeconds = TimeUnit.MINUTES.toSeconds(30)
    /**
     * Seven days gives 604800 seconds.
     */
    val BriefingHideTopicCardAfterDismissTimeoutSeconds = TimeUnit.DAYS.toSeconds(7)    // Put dismissed cards in limbo for 7 days
    val EnableBrandSafetyPerformanceTracking = true

    val EnableGroupNotification = true
    val EnableFixedLayoutManager = false

    var MagazineFetchInterval = 0L
        private set

    val BriefingAdsLimit = 4
    val BriefingMraidAdsTimeoutSeconds = 5L
    val DfpMraidAdsTimeoutSeconds = 5L

    private var EnableBriefingAds: Boolean = false
    fun getEnableBriefingAds() : Boolean = EnableBriefingAds

    private var WebViewRefererString: String? = null
    /**
     * Computed anew on every read and never null: a null source gives an empty string. Otherwise
     * every %@ becomes the format placeholder %s, so "ref %@" reads as "ref %s", and a value that
     * already uses %s passes through unchanged.
     */
    val webViewRefererString: String
        get() {
            return WebViewRefererString?.let {
                // the value from remote config could be %@ or %s
                it.replace("%@", "%s")
            } ?: ""
        }

    private var WebViewAppIntentBlacklist: List<String>? = null
    /**
     * Returns the nullable list as stored, so a null field reaches the caller as null.
     */
    fun getWebViewAppIntentBlacklist() : List<String>? = WebViewAppIntentBlacklist

    /**
     * A val with an initializer: 30 minutes, or 1800 seconds, which the getter returns.
     */
    private val ShowPersistentVideoTimeoutSeconds: Long = TimeUnit.MINUTES.toSeconds(30)
    fun getShowPersistentVideoTimeoutSeconds() : Long = ShowPersistentVideoTimeoutSeconds

    /**
     * Empty by default. Maps each string key to a list of ints.
     */
    private val AdPacing : Map<String, List<Int>> = emptyMap()
    fun getAdPacing() : Map<String, List<Int>> = AdPacing

    /**
     * Defaults to an empty list rather than null, so callers can iterate it without a null check.
     */
    private val NGLFeedConfigs : List<NglFeedConfig> = emptyList()

    fun getNGLFeedConfigs() : List<NglFeedConfig> = NGLFeedConfigs

    /**
     * Both banner maps default to empty and hold string keys with string values.
     */
    val DFPMinAppVersionBanner: Map<String, String> = emptyMap()
    val DFPMinAppVersionBannerBriefing: Map<String, String> = emptyMap()

    /**
     * Defaults to true, unlike the false defaults of the other private briefing ad flags above.
     */
    private val EnableBriefingDfpPersistentVideoAds: Boolean = true
    fun getEnableBriefingDfpPersistentVideoAds() : Boolean = EnableBriefingDfpPersistentVideoAds

    private val DisableRenderRateFlipBeforeFirstAd : Boolean = true
    fun getDisableRenderRateFlipBeforeFirstAd() : Boolean = DisableRenderRateFlipBeforeFirstAd

}
