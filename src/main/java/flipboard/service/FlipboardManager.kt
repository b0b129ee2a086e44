package flipboard.service

import android.app.Activity
import app.util.subscribeOnIo
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import flipboard.model.CommentaryResult
import flipboard.model.ConfigEdition
import flipboard.model.ConfigService
import flipboard.model.CrashInfo
import flipboard.model.FeedItem
import flipboard.model.FirstRunSection
import flipboard.io.NetworkManager
import flipboard.util.Logger
import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.Executors
import okhttp3.Interceptor

/**
 * The program's core: made once per process by [flipboard.app.CoreInitializer], then reached through
 * [instance] / [currentInstance] (Java: `getInstance()` / `getCurrentInstance()`). It holds the application
 * context and preferences, posts work to the main thread or to background threads, and keeps the launch
 * state (first launch, navigation mode, launch and navigation sources).
 */
class FlipboardManager(
    val appContext: Context,
    private val handler: Handler,
    private val mainThread: Thread,
    /** Network inspector hook (`BuildConfig.STETHO.create()`), added to the network client. */
    val debugInterceptor: Interceptor?
) {
    /** The app's default shared preferences (the same store as [SharedPrefsHolder.globalSharedPrefs]). */
    val prefs: SharedPreferences = appContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE)

    private val background: ExecutorService = Executors.newCachedThreadPool()
    private val taskLocks = ConcurrentHashMap<String, Any>()
    private var ready = false
    private val whenReady = ArrayList<Runnable>()

    /** Where the app was last opened from ("app_icon", "widget", ...) and the last navigation source. */
    var launchSource: String? = null
        private set
    var navFrom: String? = null
        private set

    init {
        sharedInstance = this
    }

    /** Finishes setting up the core; work queued with [runWhenReady] runs now, and the minute tick starts. */
    fun initialize(): FlipboardManager {
        val queued = synchronized(whenReady) {
            ready = true
            ArrayList(whenReady).also { whenReady.clear() }
        }
        queued.forEach { post(it) }
        appContext.registerReceiver(LocaleChangeReceiver(this), android.content.IntentFilter(android.content.Intent.ACTION_LOCALE_CHANGED))
        io.reactivex.Observable.interval(1, java.util.concurrent.TimeUnit.MINUTES).subscribe(TimerConsumer(this))
        return this
    }

    private val configServices = ConcurrentHashMap<String, ConfigService>()

    /** The settings of a content service (by id, "flipboard" when none is given): as the server describes it, else plain. */
    fun getConfigService(id: String?): ConfigService {
        val key = id ?: "flipboard"
        ConfigServiceRegistry.findService(key)?.let { return it }
        return configServices.getOrPut(key) { ConfigService().also { it.id = key } }
    }

    /** Whether the server's config describes the content service [id] (one the user can link an account of). */
    fun hasService(id: String?): Boolean = id != null && ConfigServiceRegistry.findService(id) != null

    /**
     * The server-watched config files by name, one holder each (a newer copy is asked for when first watched), their
     * local copies under files/flap.
     */
    val watchedFiles = ConcurrentHashMap<String, ConfigSettingHolder>()

    fun watchedFile(name: String): ConfigSettingHolder =
        watchedFiles.getOrPut(name) { ConfigSettingHolder(name, File(appContext.filesDir, "flap")).also { it.fetch() } }

    /** The config's device idiom ("tablet" or "phone"), which picks the config's "idioms" overrides. */
    val deviceType: String
        get() = if (isTablet) "tablet" else "phone"

    /** A text the config names by key: the string resource of that name, else the key itself. */
    fun lookupConfigString(key: String?): String? {
        if (key == null) return null
        val id = appContext.resources.getIdentifier(key, "string", appContext.packageName)
        return if (id != 0) appContext.getString(id) else key
    }

    @Volatile
    private var session: UserSession? = null

    /**
     * The user this install runs as: the signed-in account's session, or the anonymous one (uid "0") until
     * someone signs in. Made on first use from the uid kept in the preferences; replaced by [switchUser].
     */
    val currentUser: UserSession
        get() {
            session?.let { return it }
            synchronized(this) {
                session?.let { return it }
                val made = UserSession(prefs.getString(KEY_UID, "0"))
                return session ?: made.also { session = it }
            }
        }

    val user: UserSession
        get() = currentUser

    /** Makes [newUser] the current user and remembers its uid for the next start. */
    fun switchUser(newUser: UserSession) {
        val previous = synchronized(this) {
            session.also { session = newUser }
        }
        // the favorites kept on the device are the previous account's (or the signed-out device's): the new account's are fetched
        if (prefs.getString(KEY_UID, "0") != newUser.uid) flipboard.io.FavoritesManager.clear()
        prefs.edit().putString(KEY_UID, newUser.uid).apply()
        // the push token leaves the previous user and is registered for the new one
        flipboard.fcm.FcmManager.onUserSwitched(newUser, previous?.takeIf { it !== newUser })
    }

    /**
     * Signs the user out of Flipboard (settings, or a page that asks for it): the server ends the session, an
     * anonymous user takes over and the program starts over from its launch screen.
     */
    fun signOut(activity: flipboard.activities.FlipboardActivity) {
        flapClient.client.logout().subscribeOnIo().subscribe(app.rx.ObservableSubscriberNoop<Any>())
        switchUser(UserSession("0"))
        flipboard.util.LoginManager.logout(false, "settings")
        activity.startActivity(flipboard.activities.LaunchActivity.intentFor(activity, "settings")
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }

    /** A session whose user state is loaded (or merged from the server) becomes current when it is the current user's. */
    fun attachSession(attached: UserSession) {
        synchronized(this) {
            val current = session
            if (current == null || current === attached || current.uid == attached.uid) {
                session = attached
            }
        }
    }

    /** The server API (retrofit, observables): searches, boards, sharing, user state. */
    val flapClient2: FlapApiService by lazy { FlapApiService() }

    val flapClient: FlapApiService
        get() = flapClient2

    /** The build's version and device strings the server requests carry (see [FlapApiService.version]). */
    val appInfo: FlapApiService
        get() = flapClient2

    /** The callback-style server client (login, magazines, commentary, read state). */
    val serviceApi: FlapClient by lazy { FlapClient(appContext) }

    /** What the app remembers for crash reports: recent screens, sections, items and network requests. */
    val crashInfo = CrashInfo()

    /** The sections picked on the first-launch category screen, followed when onboarding finishes. */
    val firstRunSections: MutableList<FirstRunSection> = ArrayList()

    fun hasFirstRunSection(remoteId: String?): Boolean = firstRunSections.any { Section.remoteIdsMatch(it.remoteid, remoteId) }

    /** Whether the current user follows a section with this remote id. */
    fun hasSectionWithRemoteId(remoteId: String?): Boolean =
        remoteId != null && currentUser.sections.any { Section.remoteIdsMatch(it.remoteId, remoteId) }

    val userSections: List<Section>
        get() = currentUser.sections

    /** The content editions the content guide offers; the current one is flagged by the server or matches the guide locale. */
    var editions: List<ConfigEdition> = emptyList()

    val currentEdition: ConfigEdition?
        get() {
            val guideLocale = flipboard.app.LocaleHelper.getContentGuideLocale()
            return editions.firstOrNull { it.currentEdition } ?: editions.firstOrNull { it.locale == guideLocale } ?: editions.firstOrNull()
        }

    /** Topic boards and the topic picker are offered where the content is in English. */
    val isInTopicLocale: Boolean
        get() = (currentEdition?.language ?: Locale.getDefault().language).startsWith("en")

    /** The brand colour names and links are drawn in. */
    val accentColor: Int
        get() = android.support.v4.content.ContextCompat.getColor(appContext, app.resources.ColorIds.brand_red)

    /** The id the server gives this install ("tuuid"), kept with the device id; where it came from is logged. */
    val tuuid: String?
        get() = prefs.getString(KEY_TUUID, null)

    fun setTuuid(source: String, tuuid: String?) {
        logger.info("tuuid from %s", source)
        prefs.edit().putString(KEY_TUUID, tuuid).apply()
    }

    fun setUdid(source: String, udid: String?) {
        if (udid.isNullOrEmpty()) return
        logger.info("udid from %s", source)
        prefs.edit().putString(KEY_UDID, udid).apply()
    }

    /** The last link the app was opened with (deep links, the url handler); shared along with items. */
    var nowUrl: String? = null

    /** How a sign-in or account sync ended, as told to the callers waiting on it. */
    enum class LoginResult {
        SUCCEEDED,
        FAILED,
        CANCELLED
    }

    private var activityRef: WeakReference<Activity>? = null

    /** The activity in front: activities set it as they resume ([resetActivity]); null while none is. */
    val activity: Activity?
        get() = activityRef?.get()

    fun resetActivity(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
    }

    /** True while the session-expired dialog asks the user to sign in again (so it shows once). */
    @Volatile
    var isReloggingIn = false

    private var navSource: String? = null
    private var referrer: String? = null

    /** Where the next app-enter event says the user came from ("facebook_app", ...); read once, then cleared. */
    fun getNavSource(): String? = navSource

    fun setNavSource(source: String?) {
        navSource = source
    }

    /** The url the app was opened with, for the next app-enter event. */
    fun getReferrer(): String? = referrer

    fun setReferrer(url: String?) {
        referrer = url
    }

    @Volatile
    private var limitAdTracking = false

    /** Whether the user limits ad tracking (or no advertising id could be had), as found at app enter. */
    fun isLimitAdTracking(): Boolean = limitAdTracking

    fun setLimitAdTracking(limit: Boolean) {
        limitAdTracking = limit
    }

    /** The server's texts for the user's language ("dynamicStrings.json"), null until loaded. */
    @Volatile
    var dynamicStrings: Map<*, *>? = null

    /** Searches the server lists as trending ("trendingSearches.json"). */
    @Volatile
    var trendingSearches: List<String> = emptyList()

    /** Runs [task] on a background thread. */
    fun runAsync(task: () -> Unit) {
        background.execute(task)
    }

    /** Languages the app's own fonts lack glyphs for (the config's SystemFontLanguages) get the system fonts. */
    fun useSystemFonts(): Boolean = Config.getConfig().SystemFontLanguages?.contains(Locale.getDefault().language) == true

    fun isSystemFontsEnabled(): Boolean = useSystemFonts()

    /** The serif text face has no glyphs for these languages either; the system serif stands in. */
    fun shouldUseSerifFallback(): Boolean = useSystemFonts()

    /** A font from the app's assets, the default typeface when it cannot be read. */
    fun loadTypeface(path: String): Typeface = loadFont(this, path)

    /** The user's settings that live on the device (push, data use) follow the user's synced state. */
    fun applyUserSettings(user: UserSession) {
        logger.info("applying settings of user %s", user.uid)
        user.flushPendingState()
    }

    /** The config was (re)loaded: the fonts follow its system-font languages from the next screen on. */
    fun onConfigSettingLoaded() {
        logger.info("config loaded, system fonts: %s", useSystemFonts())
    }

    /** The locale changed: the server texts and config files for the old language are dropped and fetched again. */
    fun reset() {
        dynamicStrings = null
        for (holder in watchedFiles.values) holder.fetch()
    }

    /** The build's activation (preload) source, as the install referrer gave it ("installed_version"), or null. */
    fun activatedVersion(): String? = prefs.getString("installed_version", null)

    /** Stops using the installed build's referral source (a newer one comes with the referrer). */
    fun clearInstalledVersion() {
        prefs.edit().remove("installed_version").apply()
    }

    /**
     * The commentary of items, sections or activities by id (likes, comments, follower counts, profile metrics),
     * told to [onResult] on the main thread; a failure is logged.
     */
    fun fetchCommentary(ids: List<String>, onResult: (CommentaryResult) -> Unit) {
        serviceApi.getCommentary(currentUser, ids, object : FlapClient.CommentaryCallback {
            override fun onSuccess(result: CommentaryResult) {
                post(Runnable { onResult(result) })
            }

            override fun onFailure(error: String) {
                logger.warn("commentary of %s failed: %s", ids, error)
            }
        })
    }

    /** Fetches the commentary of [items] in the background and merges it into them; [observer] hears when that is done. */
    fun fetchCommentary(items: List<FeedItem>, observer: FlapClient.CommentaryObserver?) {
        if (items.isEmpty()) return
        runTask(RefreshRunnable(CommentaryMergeCallback(this, items, observer)))
    }

    /** The metrics of activity items (a cover's story), see [fetchCommentary]. */
    fun fetchActivity(activityIds: List<String>, onResult: (CommentaryResult) -> Unit) = fetchCommentary(activityIds, onResult)

    /** The metrics of a user's posts section ("flipboard-_posts_:m:<uid>-0"), see [fetchCommentary]. */
    fun fetchPosts(sectionIds: List<String>, onResult: (CommentaryResult) -> Unit) = fetchCommentary(sectionIds, onResult)

    /** Items the user has read that are not yet reported to the server, by id. */
    val unreadItems: MutableMap<String, FeedItem> = ConcurrentHashMap()

    /** True while a mark-read request runs (one at a time). */
    val markingRead = AtomicBoolean(false)

    /** Notes [items] of [section] as read and reports them to the server. */
    fun markItemsRead(section: Section, items: List<FeedItem>) {
        for (item in items) {
            item.id?.let { unreadItems[it] = item }
        }
        markSectionRead(section, null)
    }

    /** Reports [items] (all items waiting, when null) of [section] as read; the rest follows when the request ends. */
    fun markSectionRead(section: Section, items: List<FeedItem>?) {
        if (!markingRead.compareAndSet(false, true)) return
        val toMark = ArrayList(items ?: unreadItems.values)
        if (toMark.isEmpty()) {
            markingRead.set(false)
            return
        }
        serviceApi.markRead(currentUser, section.remoteId, section.service, toMark, MarkItemsReadCallback(this, toMark, section))
    }

    /** A session that is not the current user's any more (after a switch) stops following the preferences. */
    fun handleInactiveUser(inactive: UserSession) {
        if (inactive === session) return
        prefs.unregisterOnSharedPreferenceChangeListener(inactive)
        logger.info("session of %s is not the current user's any more", inactive.uid)
    }

    /** Signs the current user out of [service] on the server; its account and sections go once the server agrees. */
    fun logout(service: String) {
        val user = currentUser
        serviceApi.removeService(user, service, object : FlapClient.ResultCallback<Map<String, Any>> {
            override fun onSuccess(result: Map<String, Any>) {
                post(Runnable {
                    user.getAccount(service)?.let { user.removeAccounts(listOf(it)) }
                    user.removeSectionsOfService(service)
                })
            }

            override fun onFailure(error: String) {
                logger.warn("logout of %s failed: %s", service, error)
            }
        })
    }

    /**
     * Syncs the current user's state with the server and tells [callback] when the sync is over (it is told
     * [LoginResult.SUCCEEDED] then, whether the sync itself succeeded or not: the sign-in it follows did).
     */
    fun whenSyncReady(callback: app.util.Observer<FlipboardManager, LoginResult, Any?>) {
        // posted: called from a sync's own end (a sign-in's second step), the listener would be dropped with that sync's
        post(Runnable { currentUser.syncWithListener(SyncStateListener(this, callback)) })
    }

    /** Takes the user id, services and magazines a sign-in answered for the current user, then syncs its state ([whenSyncReady]). */
    fun updateUserInfo(userInfo: flipboard.model.UserInfo, callback: app.util.Observer<FlipboardManager, LoginResult, Any?>) {
        val user = currentUser
        val uid = userInfo.get().userid
        if (uid != null && uid != "0" && !user.hasUid()) {
            user.setUid(uid)
        }
        takeUserInfo(userInfo)
        whenSyncReady(callback)
    }

    /** Keeps the services (accounts), read-later services and magazines that a server's [userInfo] answer lists for the current user. */
    private fun takeUserInfo(userInfo: flipboard.model.UserInfo) {
        val info = userInfo.get()
        currentUser.updateServices(info.myServices, info.myReadLaterServices)
        currentUser.replaceMagazines(info.magazines)
        UserSession.listeners.emit(UserFeedSection(currentUser))
    }

    /** Links the [service] account that the user just signed in to ([userInfo] lists the user's services), then syncs. */
    fun linkAccount(service: String, userInfo: flipboard.model.UserInfo, from: String, callback: app.util.Observer<FlipboardManager, LoginResult, Any?>) {
        logger.info("linking %s from %s", service, from)
        updateUserInfo(userInfo, callback)
    }

    /** The page layouts a section can be paginated with. */
    val pageTemplates: List<flipboard.model.SectionPageTemplate>
        get() = flipboard.gui.section.SectionPageTemplates.TEMPLATES

    /** The page layouts that fit this screen (its size in dp). */
    val availableTemplates: List<flipboard.model.SectionPageTemplate>
        get() {
            val metrics = resources.displayMetrics
            return flipboard.gui.section.SectionPageTemplates.getTemplatesFittingSize(
                (metrics.widthPixels / metrics.density).toInt(), (metrics.heightPixels / metrics.density).toInt())
        }

    /** A page layout by name (the special ones included), null when there is none of that name. */
    fun findTemplate(name: String?): flipboard.model.SectionPageTemplate? =
        flipboard.gui.section.SectionPageTemplates.combinedTemplates.firstOrNull { it.name == name }

    /** The section and item the user is looking at, kept for crash reports. */
    fun setActiveItem(section: Section?, item: FeedItem?) {
        crashInfo.lastSectionId = section?.remoteId
        crashInfo.lastItemId = item?.id
        crashInfo.lastItemSectionId = if (item != null) section?.remoteId else null
        crashInfo.lastItemSourceUrl = item?.sourceURL
    }

    @Volatile
    private var touchDown = false

    @Volatile
    private var lastTouchUp = 0L

    /** Activities pass their touch events here, so [isTouchDown] and [isTouchActive] know about the current gesture. */
    fun onTouchEvent(event: android.view.MotionEvent) {
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> {
                touchDown = true
                flipboard.util.TouchTracker(event, false, false) // registers itself as the gesture's tracker
            }
            android.view.MotionEvent.ACTION_MOVE -> touchTracker?.processMove(event)
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                touchDown = false
                lastTouchUp = android.os.SystemClock.uptimeMillis()
            }
        }
    }

    /** Whether a finger is on the screen. */
    fun isTouchDown(): Boolean = touchDown

    /** Whether a gesture (a flip, a scroll, a fling, not a tap) is moving the content or has just ended (its fling may still move it). */
    val isTouchActive: Boolean
        get() = touchTracker?.isPastTouchSlop() == true && (touchDown || android.os.SystemClock.uptimeMillis() - lastTouchUp < TOUCH_SETTLE_MILLIS)

    private var touchTracker: flipboard.util.TouchTracker? = null

    /** The tracker of the latest gesture (trackers register themselves as a gesture starts). */
    fun addTouchTracker(tracker: flipboard.util.TouchTracker) {
        touchTracker = tracker
    }

    /** Whether the gesture going on has moved past the touch slop (a swipe, not a tap). */
    fun hasMovedTouch(): Boolean = isTouchActive && touchTracker?.isPastTouchSlop() == true

    /** The URLs that login web views start loading, with whether a gesture led to each. */
    inner class TouchState {
        var lastUrl: String? = null
        var lastUrlFromTouch = false

        fun recordUrl(url: String?) {
            lastUrl = url
            lastUrlFromTouch = isTouchActive
        }
    }

    val touchState = TouchState()

    /** Pinching a detail page closes it back to the flip view (tablets). */
    fun isZoomEnabled(): Boolean = isTablet

    /** Whether the service's roadblock shows on its items wherever they are read, not only in its own section. */
    fun isMeteringFree(service: String?): Boolean = getConfigService(service).meteringShowRoadblockViewsEverywhere

    /** Whether lists use the layout manager that keeps its layout when the adapter changes under a scroll. */
    fun isFixedLayoutEnabled(): Boolean = Config.getConfig().EnableFixedLayoutManager

    /** Whether a first-launch account creation is under way ([prepareAccountCreation]). */
    var isActive: Boolean
        get() = prefs.getBoolean(KEY_ACCOUNT_CREATION, false)
        set(active) = prefs.edit().putBoolean(KEY_ACCOUNT_CREATION, active).apply()

    /** Whether the first launch ended with a sign-in to an existing account. */
    var isSignedIn: Boolean
        get() = prefs.getBoolean(KEY_SIGNED_IN, false)
        set(signedIn) = prefs.edit().putBoolean(KEY_SIGNED_IN, signedIn).apply()

    /** Starts an account creation from the first launch. */
    fun prepareAccountCreation(@Suppress("UNUSED_PARAMETER") extras: android.os.Bundle?) {
        isActive = true
    }

    /** Forgets what a user without an account chose on this device: first-run sections, unread items, sections. */
    fun clearAllUserData() {
        firstRunSections.clear()
        unreadItems.clear()
        currentUser.reset()
    }

    /** Tells the user's listeners that the user changed (headers and profile redraw). */
    fun notifyUserChanged() {
        UserSession.listeners.emit(UserEvent(currentUser))
    }

    /** Saves the user's pending state and tells the app's own components that the app is leaving. */
    fun sendQuitBroadcast() {
        currentUser.flushPendingState()
        appContext.sendBroadcast(android.content.Intent(ACTION_QUIT).setPackage(appContext.packageName))
    }

    /**
     * Asks the server for API tokens for [session]'s Flipboard account (they are kept with the account). The client
     * id is the developer setting "api_client_id", or the app's package name.
     */
    fun fetchApiToken(session: UserSession, callback: FlapClient.ResultCallback<*>?) {
        val clientId = prefs.getString("api_client_id", null) ?: appContext.packageName
        @Suppress("UNCHECKED_CAST")
        serviceApi.getApiToken(session, clientId, AccessTokenCallback(this, session, callback as FlapClient.ResultCallback<Map<String, Any>>?))
    }

    private val updatingAccount = AtomicBoolean(false)

    /** Whether an update of the user's profile is still on its way to the server. */
    fun isUpdateBlocked(): Boolean = updatingAccount.get()

    /** Sends the user's profile (display name, picture, bio, user name) to the server; the account held takes its answer. */
    fun updateAccountProfile(name: String, imageUrl: String?, bio: String, username: String): io.reactivex.Observable<flipboard.model.UserInfo> =
        flapClient2.client.updateUserProfile(name, imageUrl, bio, username, false)
            .doOnNext(ResultSuccessCheck(currentUser))
            .doOnNext { takeUserInfo(it) }
            .doOnSubscribe { updatingAccount.set(true) }
            .doFinally { updatingAccount.set(false) }

    /**
     * Sends the details a new account was given after sign-up (name, picture, bio, user name; the server makes up a
     * user name when it is empty).
     */
    fun submitAccountDetails(fullName: String, avatarUrl: String?, description: String?, username: String): io.reactivex.Observable<flipboard.model.UserInfo> =
        flapClient2.client.updateUserProfile(fullName, avatarUrl, description, username, username.isEmpty())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

    /** Plays the audio items of feeds through the media playback service (made on first use). */
    val mediaPlaybackBridge: flipboard.media.AudioPlaybackController by lazy(MediaManagerProvider(this))

    /** Whether the internal "report a bug" screen (see [JiraClient]) and the other developer overrides are on. */
    val isReportBugEnabled: Boolean
        get() = isDebugMode || prefs.getBoolean("pref_key_enable_report_bug", false)

    /** Keeps the API tokens the server granted [session]'s Flipboard account (stored with the account). */
    fun updateAccessToken(session: UserSession, accessToken: String?, refreshToken: String?) {
        val account = session.getAccount("flipboard") ?: return
        account.meta.accessToken = accessToken
        account.meta.refreshToken = refreshToken
        account.markModifiedAndSave()
    }

    /** The core's log ("flipboard"), off unless enabled in the log settings. */
    val logger: Logger = Logger.getLogger("flipboard")

    /** Connectivity state, the user's mobile data setting and the HTTP client every server call goes through. */
    val networkManager: NetworkManager by lazy {
        NetworkManager(prefs, NetworkLogWriter(Logger.getLogger("network")), NetworkingPausedSetting, emptyList(), listOfNotNull(debugInterceptor), appContext)
    }

    val networkManager2: NetworkManager
        get() = networkManager

    /** Where the app's analytics events go. */
    val firebaseAnalytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(appContext)

    val firebaseAnalytics2: FirebaseAnalytics
        get() = firebaseAnalytics

    val resources: Resources
        get() = appContext.resources

    val resources2: Resources
        get() = appContext.resources

    fun getString(resId: Int): String = appContext.getString(resId)

    /** Tablets (smallest width 600dp and more) get the table of contents; phones the home carousel. */
    val isTablet: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    val isPhone: Boolean
        get() = !isTablet

    /**
     * Whether sections can be refreshed by pulling down their first page: phones, where pages flip vertically, unless
     * the developer setting "pref_key_pull_to_refresh" turns it off.
     */
    val isPullToRefreshEnabled: Boolean
        get() = isPhone && prefs.getBoolean("pref_key_pull_to_refresh", true)

    /** Tablets lay sections out with pages flipping sideways (so inner pagers must not swipe) and extra top space. */
    fun isOverflowLayout(): Boolean = isTablet

    /** Whether sections show the page scrubber (a bar to jump between pages): tablets, where pages flip sideways. */
    fun isSectionScrubberEnabled(): Boolean = isTablet

    /** Whether [remoteId] is the feed of a service the user signs in to (its section needs that account). */
    fun requiresServiceLogin(remoteId: String?): Boolean =
        remoteId != null && ConfigServiceRegistry.findService(remoteId)?.showSignIn == true

    private val boards: BoardManager by lazy { BoardManager(this) }

    /** The user's boards on the server. */
    fun getBoardManager(): BoardManager = boards

    /** The locale the app's texts (and dates, numbers) are shown in. */
    val locale: Locale
        get() = resources.configuration.locale

    /** First launch offers the topic picker where topics are offered (English content, [isInTopicLocale]). */
    fun isTopicPickerEnabled(): Boolean = isInTopicLocale

    /** Whether the device folds (it has a hinge sensor). */
    val isFoldable: Boolean
        get() = appContext.packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")

    val isRtl: Boolean
        get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    /** The screen's diagonal in inches, as the server requests report it ("screensize"). */
    val screenInches: Float
        get() {
            val metrics = resources.displayMetrics
            val width = metrics.widthPixels / metrics.xdpi
            val height = metrics.heightPixels / metrics.ydpi
            return Math.sqrt((width * width + height * height).toDouble()).toFloat()
        }

    val screenHeight: Int
        get() = resources.displayMetrics.heightPixels

    /** Whether this program runs inside the Briefing host rather than as the stand-alone reader. */
    val isInBriefing: Boolean = appContext.packageName.contains("briefing")

    /** Builds for Amazon devices (not [isOtherDevice]) run no client experiments, like [isInBriefing]. */
    val isMainHandlerActive: Boolean
        get() = !isOtherDevice

    val navigationMode: NavigationMode
        get() = if (isTablet) NavigationMode.TABLET_TOC else NavigationMode.HOME_CAROUSEL

    enum class NavigationMode {
        HOME_CAROUSEL,
        TABLET_TOC
    }

    /** True until onboarding is finished ([markFirstLaunchDone]). */
    val isFirstLaunch: Boolean
        get() = !prefs.getBoolean(KEY_FIRST_LAUNCH_DONE, false)

    fun markFirstLaunchDone() {
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH_DONE, true).apply()
    }

    fun onFirstLaunchComplete() {
        markFirstLaunchDone()
    }

    /** How many sessions this install has had (counted by the usage manager at each launch). */
    val launchCount: Int
        get() = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    fun recordLaunchSource(source: String) {
        launchSource = source
    }

    fun setLaunchSource(source: String) {
        launchSource = source
    }

    fun recordNavFrom(navFrom: String) {
        this.navFrom = navFrom
    }

    /** This install's device id: made once, then kept in the preferences. */
    val udid: String
        get() = synchronized(this) {
            prefs.getString(KEY_UDID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
                prefs.edit().putString(KEY_UDID, it).apply()
            }
        }

    val version: String
        get() = packageInfo()?.versionName ?: "0"

    @Suppress("DEPRECATION")
    val versionCode: Int
        get() = packageInfo()?.versionCode ?: 0

    /** The build number: the last part of the version code, or the code itself. */
    val buildNumber: Int
        get() = versionCode

    private fun packageInfo() = try {
        appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    } catch (e: Exception) {
        null
    }

    /** "4.2.17" -> 4002017: three parts of up to three digits each, missing parts count as 0. */
    fun parseVersion(version: String): Long {
        val parts = version.trim().split('.', '-', ' ').take(3).map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        return (parts + listOf(0, 0, 0)).take(3).fold(0L) { acc, part -> acc * 1000 + part.coerceIn(0, 999) }
    }

    fun versionToInt(version: String): Int = parseVersion(version).toInt()

    /** A daemon timer for short repeating UI work (auto-scrolling and the like). */
    val refreshTimer: Timer by lazy { Timer("refresh", true) }

    val isMainThread: Boolean
        get() = Thread.currentThread() === mainThread

    /** Reports (in the log, and as a crash in debug builds) work that must run on the main thread but does not. */
    fun assertOnMainThread(what: () -> String) {
        if (!isMainThread) {
            val error = IllegalStateException("not on the main thread: " + what())
            if (isDebugMode) throw error
            logger.warn("%s", error.message)
        }
    }

    /** Runs [task] on the main thread later. */
    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postOnMainThread(task: Runnable) {
        handler.post(task)
    }

    fun postTask(task: Runnable) {
        handler.post(task)
    }

    fun postDelayed(delayMillis: Long, task: Runnable) {
        handler.postDelayed(task, delayMillis)
    }

    /** Runs [task] on the main thread: now when called there, otherwise as soon as the main thread is free. */
    fun runOnMainThread(task: Runnable) {
        if (isMainThread) task.run() else handler.post(task)
    }

    /** Runs [task] once the core is initialized (now if it already is), on the main thread. */
    fun runWhenReady(task: Runnable) {
        synchronized(whenReady) {
            if (!ready) {
                whenReady.add(task)
                return
            }
        }
        runOnMainThread(task)
    }

    /** Runs [task] on a background thread. */
    fun runTask(task: Runnable) {
        background.execute(task)
    }

    fun runInBackground(task: Runnable) {
        background.execute(task)
    }

    fun submitTask(task: Runnable) {
        background.execute(task)
    }

    /** Runs [task] now, one at a time among the tasks on the same store [name] ("sections", "userstate", ...). */
    fun runTask(name: String, task: Runnable) {
        synchronized(taskLocks.getOrPut(name) { Any() }) {
            task.run()
        }
    }

    fun runTask(name: String, @Suppress("UNUSED_PARAMETER") write: Boolean, task: Runnable) {
        runTask(name, task)
    }

    /** The database of the users' accounts, sections, magazines and synced state ("users-v6.db"). */
    private val usersDatabase: UsersDatabaseHelper by lazy(UsersDatabaseHelperProvider(this))

    /**
     * Runs [handler] now against the table [table] of the users database, one handler at a time per table;
     * [write] opens the database for writing.
     */
    fun runTask(table: String, write: Boolean, handler: DatabaseHandler) {
        synchronized(taskLocks.getOrPut(table) { Any() }) {
            handler.database = if (write) usersDatabase.writableDatabase else usersDatabase.readableDatabase
            handler.table = table
            try {
                handler.execute()
            } finally {
                handler.closeCursor()
            }
        }
    }

    fun runTask(table: String, handler: DatabaseHandler) {
        runTask(table, true, handler)
    }

    /** Runs [task] on the main thread after [delayMillis]. */
    fun runTaskDelayed(delayMillis: Int, task: Runnable) {
        handler.postDelayed(task, delayMillis.toLong())
    }

    /** Stores the positions and descriptors of [sections] (the user's list after a merge) in the users database. */
    fun saveSections(sections: List<Section>) {
        val user = currentUser
        for (section in sections) {
            user.saveSection(section)
        }
    }

    val normalTypeface: Typeface
        get() = Typeface.create("sans-serif", Typeface.NORMAL)

    val mediumTypeface: Typeface
        get() = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    val boldTypeface: Typeface
        get() = Typeface.create("sans-serif", Typeface.BOLD)

    val normalBoldTypeface: Typeface
        get() = boldTypeface

    val normalSerifTypeface: Typeface
        get() = Typeface.create(Typeface.SERIF, Typeface.NORMAL)

    val boldSerifTypeface: Typeface
        get() = Typeface.create(Typeface.SERIF, Typeface.BOLD)

    /** The typeface of a font weight name as the server's styles give it ("normal", "medium", "bold", "light", ...). */
    fun getTypeface(weight: String?): Typeface = when (weight?.lowercase()) {
        "bold", "semibold", "heavy", "black" -> boldTypeface
        "medium" -> mediumTypeface
        "light", "thin" -> Typeface.create("sans-serif-light", Typeface.NORMAL)
        "serif" -> normalSerifTypeface
        "boldserif", "serif-bold" -> boldSerifTypeface
        else -> normalTypeface
    }

    fun getTypefaceByWeight(weight: String?): Typeface = getTypeface(weight)

    companion object {
        private const val KEY_FIRST_LAUNCH_DONE = "first_launch_done"
        private const val KEY_LAUNCH_COUNT = "launchCount"
        private const val KEY_UDID = "udid"
        private const val KEY_UID = "uid"
        private const val KEY_ACCOUNT_CREATION = "account_creation_active"
        private const val KEY_SIGNED_IN = "first_launch_signed_in"
        private const val KEY_TUUID = "tuuid"
        private const val TOUCH_SETTLE_MILLIS = 500L

        /** Broadcast (to this package only) by [sendQuitBroadcast]. */
        const val ACTION_QUIT = "flipboard.app.broadcast.QUIT"

        private var sharedInstance: FlipboardManager? = null

        /** The core; made by [flipboard.app.CoreInitializer] at process start. */
        @JvmStatic
        val instance: FlipboardManager
            get() = sharedInstance ?: throw IllegalStateException("FlipboardManager is not created yet (CoreInitializer runs first)")

        val currentInstance: FlipboardManager
            @JvmName("currentInstance") get() = instance

        /** [currentInstance] for Java and for Kotlin callers that use the getter form. */
        @JvmStatic
        fun getCurrentInstance(): FlipboardManager = instance

        @JvmStatic
        fun instance(): FlipboardManager = instance

        /** Whether [app] draws with the default typeface instead of the app's fonts. */
        @JvmStatic
        fun useDefaultFont(app: FlipboardManager): Boolean = app.useSystemFonts()

        /** A font from [app]'s assets, the default typeface when it cannot be read. */
        @JvmStatic
        fun loadFont(app: FlipboardManager, path: String): Typeface = try {
            Typeface.createFromAsset(app.appContext.assets, path)
        } catch (e: RuntimeException) {
            app.logger.warn("font %s not available: %s", path, e)
            Typeface.DEFAULT
        }

        @JvmStatic
        var isDebugMode = false

        /** The core's minute tick ([TimerConsumer]): the signed-in user's info is fetched again when it is due. */
        @JvmStatic
        fun onTimer(manager: FlipboardManager) {
            val user = manager.currentUser
            if (user.needsRefresh(System.currentTimeMillis())) {
                user.fetchUserInfo(null)
            }
        }

        @JvmField
        val IS_SAMSUNG: Boolean = "samsung".equals(Build.MANUFACTURER, ignoreCase = true)

        /** A device other than Amazon's, whose store cannot sell the services' subscriptions. */
        @JvmField
        val isOtherDevice: Boolean = !"amazon".equals(Build.MANUFACTURER, ignoreCase = true)

        /** Whether this runs as an Android app on Chrome OS. */
        @JvmStatic
        val isChromebook: Boolean
            get() = instance.appContext.packageManager.hasSystemFeature("org.chromium.arc.device_management")
    }
}
