/*
 * Builds the version string for usage events, choosing a fixed version name and build number
 * according to whether the app is in briefing mode.
 */
package app.usage

import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageManager

/**
 * Provides the app version information to the usage framework.
 */
internal object AppVersionProvider : () -> String{

    override fun invoke(): String {
        return UsageManager.constructAppVersionString(
                if (FlipboardManager.instance.isInBriefing) "3.2.4" else "4.2.17",
                if (FlipboardManager.instance.isInBriefing) 3094 else 4629,
                false,
                false)
    }
}
