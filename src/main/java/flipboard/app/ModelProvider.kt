/*
 * Function object returning AppUsageManager.instance when invoked; startup assigns it to
 * UsageEvent.getUsageManager.
 */
package flipboard.app

import app.usage.AppUsageManager

internal object ModelProvider : () -> AppUsageManager {
    override fun invoke() = AppUsageManager.instance
}
