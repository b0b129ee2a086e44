package flipboard.fcm

import android.util.Log
import flipboard.util.Logger
import io.reactivex.functions.Action

internal object FlapRegisterSuccess : Action {

    override fun run() {
        FcmManager.fcmRegisteredWithFlap = true
        if (FcmManager.logger.isEnabled()) {
            Log.d(if (FcmManager.logger === Logger.MAIN) Logger.getAppTag() else Logger.getAppTag() + ": " + FcmManager.logger.getName(), "Successfully registered with flap")
        }
    }
}
