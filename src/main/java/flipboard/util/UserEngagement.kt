package flipboard.util

import android.annotation.SuppressLint
import app.util.getStringSet
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder

/**
* Use this class to track engaged users
 *
 *
 * A user is considered engaged if:
 *  - has not crashed in the past x days
 *  - has viewed x item detail views since the last crash
 *  - has performed x app uses in the last y days
*/
object UserEngagement {

  private var activeFlag = false

  @JvmStatic
  @Synchronized
  fun setActiveFlag(active: Boolean) {
    activeFlag = active
  }

  /** Whether the flag was set (the rate-me prompt is due); reading it clears it, so the prompt is placed once. */
  @Synchronized
  internal fun takeActiveFlag(): Boolean {
    val active = activeFlag
    activeFlag = false
    return active
  }

  @JvmStatic
  fun isHappyUser(): Boolean {
    val prefs = FlipboardManager.getCurrentInstance().prefs
    val config = Config.getConfig()

    var timeOfLastCrash = prefs.getLong("happy_user_key_last_crash", 0L)
    if (timeOfLastCrash == 0L) {
      timeOfLastCrash = System.currentTimeMillis()
      FlipboardManager.getCurrentInstance().prefs.edit()
        .putLong("happy_user_key_last_crash", timeOfLastCrash)
        .apply()
    }
    val millisSinceLastCrash = System.currentTimeMillis() - timeOfLastCrash
    val isHappyUser = millisSinceLastCrash >= config.HappyUserMinimumDaysSinceLastCrash * 86400000L
      && prefs.getInt("happy_user_key_detail_views_since_last_crash", 0) >= config.HappyUserMinimumDetailViewsSinceLastCrash
      && (!config.HappyUserHasOwnLocale || FlipUtils.shouldWarnOnClear())
      && countRecentLaunches() >= config.ActiveUserMinimumAppUsesLastPeriod

    return isHappyUser
  }

  /**
   * Call when the user launches the app. Only the launches within the configured
   * period are kept, plus the current one.
   */
  @JvmStatic
  fun recordAppLaunch() {
    val config = Config.getConfig()
    val launches = SharedPrefsHolder.globalSharedPrefs.getStringSet("active_user_key_app_launches")
            ?.map { it -> it.toLong() } ?: emptySet<Long>()


    val recentLaunchesWithinPeriod = launches
            .filter {
              System.currentTimeMillis() - it < config.ActiveUserMinimumAppUsesPeriod * 86400000L
            }

    val toSave = recentLaunchesWithinPeriod
            .map { it -> it.toString() }
            .toMutableSet()
    toSave.add(System.currentTimeMillis().toString())
    FlipboardManager.getCurrentInstance().prefs.edit()
            .putStringSet("active_user_key_app_launches", toSave)
            .apply()
  }

  /**
   * Call when the app has crashed. This resets the counter which can invalidate
   * happy users.
   */
  @JvmStatic
  @SuppressLint("CommitPrefEdits")
  fun recordCrash() {
    FlipboardManager.getCurrentInstance().prefs.edit()
            .putLong("happy_user_key_last_crash", System.currentTimeMillis())
            .remove("happy_user_key_detail_views_since_last_crash")
            .commit()
  }

  /**
   * Call when an item detail view has been seen.
   */
  @JvmStatic
  fun recordDetailView() {
    FlipboardManager.getCurrentInstance().prefs.edit()
            .putInt("happy_user_key_detail_views_since_last_crash",
                    FlipboardManager.getCurrentInstance().prefs.getInt("happy_user_key_detail_views_since_last_crash", 0) + 1)
            .apply()
  }

  private fun countRecentLaunches(): Int {
    val launches = SharedPrefsHolder.globalSharedPrefs.getStringSet("active_user_key_app_launches")
    return launches?.size ?: 0
  }

  @JvmStatic
  @Synchronized
  fun consumeActiveFlag(): Boolean {
    val ret = activeFlag
    activeFlag = false
    return ret
  }
}
