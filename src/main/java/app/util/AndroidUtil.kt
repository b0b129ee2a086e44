package app.util

import android.content.Context
import android.content.pm.ApplicationInfo

object AndroidUtil {
    /** True if the app came preinstalled with the system image (a bundled / preloaded install). */
    fun isAppBundled(context: Context): Boolean {
        val flags = context.applicationInfo.flags
        return flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    }
}
