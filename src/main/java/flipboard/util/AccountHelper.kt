package flipboard.util

import android.app.Activity
import flipboard.service.FlipboardManager

/** Checks around the user's accounts for screens that need one. */
object AccountHelper {

    /** Whether the user must sign in to Flipboard before sharing or composing (no Flipboard account yet). */
    @JvmStatic
    fun isLoginRequired(): Boolean = FlipboardManager.instance.currentUser.needsFlipboardAccount()

    /**
     * A screen that needs the user's [service] account found none; it is logged and, with [report], reported as a
     * handled exception. [activity] and [navFrom] say where, when known.
     */
    @JvmStatic
    fun onAccountMissing(activity: Activity?, navFrom: String?, service: String, report: Boolean) {
        val where = activity?.javaClass?.simpleName ?: navFrom ?: "unknown screen"
        Logger.MAIN.warn("no %s account for %s", service, where)
        if (report) {
            reportException(IllegalStateException("The $service account is missing"), where)
        }
    }
}
