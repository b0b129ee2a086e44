/*
 * Marks registration as done by setting the persisted fcmRegisteredWithFlap, so later attempts
 * return early, and logs the success when the fcm logger is enabled.
 */
package flipboard.fcm

import android.util.Log
import flipboard.util.Logger
import io.reactivex.functions.Action

internal object FlapRegisterSuccess : Action {

    override fun run() {
        FcmManager.fcmRegisteredWithFlap = true
        if (FcmManager.logger.isEnabled) {
            Log.d(if (FcmManager.logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + FcmManager.logger.name, "Successfully registered with flap")
        }
    }
}
