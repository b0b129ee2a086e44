/*
 * Sends a handled exception to Crashlytics, first setting the extraInfo key, which may be null.
 */
@file:JvmName("CrashReporter")

package flipboard.util

fun reportException(throwable: Throwable, extraInfo: String? = null) {
    com.crashlytics.android.Crashlytics.setString("extraInfo", extraInfo)
    com.crashlytics.android.Crashlytics.logException(throwable)
}
