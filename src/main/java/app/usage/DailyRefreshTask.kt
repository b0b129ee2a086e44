package app.usage

import java.util.TimerTask

/**
 * Refreshes the usage subsystem on a daily basis.
 * @param manager AppUsageManager for the launch details
 */
class DailyRefreshTask internal constructor(private val manager: AppUsageManager) : TimerTask() {

    override fun run() {
        manager.recordLaunch()
    }
}
