/*
 * A daydream that lists the titles of the current user's cover stories in a vertical scrolling
 * column. When dreaming starts it binds the cover-stories section, redraws the list on the main
 * thread after each fetch-ended event, and starts a fetch loop on a main-looper handler that
 * repeats at the config's interval. Stopping the dream removes the pending loop round and disposes
 * the event subscription. The views are built when the window attaches, before dreaming starts, so
 * showStories can use them.
 */
package flipboard.service

import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.service.dreams.DreamService
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util.observeOnMainThread
import flipboard.activities.FlipboardDreamSettings
import flipboard.app.CoreInitializer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The daydream (screen saver; its settings are [FlipboardDreamSettings]): shows the titles of the user's cover stories
 * and fetches them anew every DaydreamFeedFetchInterval while the chosen fetch policy allows it.
 */
class FlipboardDream : DreamService() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var stories: LinearLayout
    private lateinit var section: Section
    private var fetchEnded: Disposable? = null

    private val fetch = object : Runnable {
        override fun run() {
            if (fetchAllowed()) {
                FeedUpdater.updateFeed(section, true, background = true)
            }
            // Reposts itself whether or not the fetch ran, so the policy is checked again each
            // round; the interval is read in seconds every time, so a changed config setting
            // applies from the next round.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(ConfigProvider.getConfigSetting().DaydreamFeedFetchInterval))
        }
    }

    override fun onCreate() {
        super.onCreate()
        CoreInitializer.initialize(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isFullscreen = true
        stories = LinearLayout(this)
        stories.orientation = LinearLayout.VERTICAL
        setContentView(ScrollView(this).apply { addView(stories) })
    }

    override fun onDreamingStarted() {
        super.onDreamingStarted()
        section = FlipboardManager.instance.user.coverStories
        fetchEnded = section.itemEventBus.events()
                .filter { it is Section.SectionItemEvent.FetchEndedEvent }
                .observeOnMainThread()
                .subscribe { showStories() }
        showStories()
        // Runs the first round at once instead of waiting one interval.
        fetch.run()
    }

    override fun onDreamingStopped() {
        handler.removeCallbacks(fetch)
        fetchEnded?.dispose()
        super.onDreamingStopped()
    }

    private fun fetchAllowed(): Boolean {
        val name = PreferenceManager.getDefaultSharedPreferences(this).getString("daydream_fetch_items", null)
        val network = FlipboardManager.instance.networkManager
        // An unset or unknown stored policy name falls back to WIFI_ONLY.
        return when (FlipboardDreamSettings.FetchPolicy.values().firstOrNull { it.name == name } ?: FlipboardDreamSettings.FetchPolicy.WIFI_ONLY) {
            FlipboardDreamSettings.FetchPolicy.ALWAYS -> network.isNetworkingAllowed
            FlipboardDreamSettings.FetchPolicy.WIFI_ONLY -> network.isWifiConnected
            FlipboardDreamSettings.FetchPolicy.NEVER -> false
        }
    }

    private fun showStories() {
        // Rebuilds the list from scratch each time; items without a title are skipped.
        stories.removeAllViews()
        section.items.mapNotNull { it.title }.forEach { title ->
            stories.addView(TextView(this).apply { text = title })
        }
    }
}
