package flipboard.service

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import flipboard.model.ConfigService
import flipboard.io.NetworkManager
import flipboard.util.Logger
import java.io.File
import java.util.Timer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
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
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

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

    /** Finishes setting up the core; work queued with [runWhenReady] runs now. */
    fun initialize(): FlipboardManager {
        val queued = synchronized(whenReady) {
            ready = true
            ArrayList(whenReady).also { whenReady.clear() }
        }
        queued.forEach { post(it) }
        return this
    }

    private val configServices = ConcurrentHashMap<String, ConfigService>()

    /** The settings of a content service (by id, "flipboard" when none is given), one object per id. */
    fun getConfigService(id: String?): ConfigService =
        configServices.getOrPut(id ?: "flipboard") { ConfigService().also { it.id = id ?: "flipboard" } }

    /** The server-watched config files by name, one holder each, their local copies under files/flap. */
    val watchedFiles = ConcurrentHashMap<String, ConfigSettingHolder>()

    fun watchedFile(name: String): ConfigSettingHolder =
        watchedFiles.getOrPut(name) { ConfigSettingHolder(name, File(appContext.filesDir, "flap")) }

    /** The config's device idiom ("tablet" or "phone"), which picks the config's "idioms" overrides. */
    val deviceType: String
        get() = if (isTablet) "tablet" else "phone"

    /** A text the config names by key: the string resource of that name, else the key itself. */
    fun lookupConfigString(key: String?): String? {
        if (key == null) return null
        val id = appContext.resources.getIdentifier(key, "string", appContext.packageName)
        return if (id != 0) appContext.getString(id) else key
    }

    /** The core's log ("flipboard"), off unless enabled in the log settings. */
    val logger: Logger = Logger.getLogger("flipboard")

    /** Connectivity state, the user's mobile data setting and the HTTP client every server call goes through. */
    val networkManager: NetworkManager by lazy {
        NetworkManager(prefs, { message -> Logger.getLogger("network").info("%s", message) }, { false }, emptyList(), listOfNotNull(debugInterceptor), appContext)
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

    val isRtl: Boolean
        get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    val screenHeight: Int
        get() = resources.displayMetrics.heightPixels

    /** Whether this program runs inside the Briefing host rather than as the stand-alone reader. */
    val isInBriefing: Boolean = appContext.packageName.contains("briefing")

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
    fun parseVersion(version: String): Int {
        val parts = version.trim().split('.', '-', ' ').take(3).map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        return (parts + listOf(0, 0, 0)).take(3).fold(0) { acc, part -> acc * 1000 + part.coerceIn(0, 999) }
    }

    fun versionToInt(version: String): Int = parseVersion(version)

    /** A daemon timer for short repeating UI work (auto-scrolling and the like). */
    val refreshTimer: Timer by lazy { Timer("refresh", true) }

    val isMainThread: Boolean
        get() = Thread.currentThread() === mainThread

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

        @JvmStatic
        var isDebugMode = false

        @JvmField
        val IS_SAMSUNG: Boolean = "samsung".equals(Build.MANUFACTURER, ignoreCase = true)

        /** Whether this runs as an Android app on Chrome OS. */
        @JvmStatic
        val isChromebook: Boolean
            get() = instance.appContext.packageManager.hasSystemFeature("org.chromium.arc.device_management")
    }
}
