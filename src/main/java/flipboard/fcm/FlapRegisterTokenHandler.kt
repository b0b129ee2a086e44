/*
 * Registers a fetched token with the flap server for one user, one request at a time. It returns
 * early on a null token, when already registered, or while another registration is running. It
 * then needs a uid, a true isBlockedByUserState and a user outside the briefing path before it
 * sends the request on the io scheduler.
 */
package flipboard.fcm

import android.util.Log
import app.rx.ImageSubscriber
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import flipboard.util.Logger
import io.reactivex.schedulers.Schedulers

internal class FlapRegisterTokenHandler(private val user: UserSession) : (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null) {
            FcmManager.logger.debug("FCM token is null when trying to register")
            return
        }
        if (FcmManager.logger.isEnabled) {
            Log.d(if (FcmManager.logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + FcmManager.logger.name, "Trying to register with flap, already registered: ${FcmManager.fcmRegisteredWithFlap}, already registering something else: ${FcmManager.registeringFlap}")
        }
        // Stops duplicate requests when several token fetches complete close together.
        if (FcmManager.fcmRegisteredWithFlap || FcmManager.registeringFlap) {
            return
        }
        if (FcmManager.logger.isEnabled) {
            Log.d(if (FcmManager.logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + FcmManager.logger.name, "User logged in: ${user.hasUid()}, can show ${FcmManager.isBlockedByUserState()}")
        }
        if (user.hasUid() && FcmManager.isBlockedByUserState() && !FcmManager.isUserEligibleForFcm(user)) {
            // Set before subscribing so that an overlapping callback sees it; doFinally clears it
            // after success or error alike.
            FcmManager.registeringFlap = true
            if (FcmManager.logger.isEnabled) {
                Log.d(if (FcmManager.logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + FcmManager.logger.name, "Actually starting to register with flap")
            }
            FlipboardManager.getCurrentInstance().flapClient2.client.registerNotificationToken(token)
                    .subscribeOn(Schedulers.io())
                    .compose(FlipboardManager.getCurrentInstance().networkManager.requestTransformer("register fcm token"))
                    .doOnComplete(FlapRegisterSuccess)
                    .doOnError(RegisterErrorLogger)
                    .doFinally(ClearRegisteringFlag)
                    .subscribe(ImageSubscriber())
        }
    }
}
