/*
 * On completed unregistration, logs which user the parent handler unregistered, only when the fcm
 * logger is enabled.
 */
package flipboard.fcm

import android.util.Log
import flipboard.util.Logger
import io.reactivex.functions.Action

internal class UnregisterSuccessLogger(val parent: UnregisterTokenHandler) : Action {

    override fun run() {
        if (FcmManager.logger.isEnabled) {
            Log.d(if (FcmManager.logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + FcmManager.logger.name, "Device unregistered on server: " + parent.user)
        }
    }
}
