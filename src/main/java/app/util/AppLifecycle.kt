package app.util

/** Whether the app is in the foreground, i.e. any of its activities is started. */
class AppLifecycle private constructor() {
    fun isForeground(): Boolean = ActivityCounter.hasStartedActivities()

    companion object {
        @JvmField
        val instance = AppLifecycle()
    }
}
