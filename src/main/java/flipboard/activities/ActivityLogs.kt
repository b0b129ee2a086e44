package flipboard.activities

import flipboard.util.Logger

/** The logs the screens write to. */
object ActivityLogs {
    @JvmField
    val ACTIVITIES_LOG: Logger = Logger.getLogger("activities")
}
