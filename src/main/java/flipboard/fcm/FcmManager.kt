/*
 * Coordinates the device's Firebase messaging token and incoming push data between two paths. If
 * the app is in briefing mode and the user needs an account, tokens and messages go out on
 * tokenRelay as events. Otherwise the token is registered with the flap server, and messages are
 * parsed into notifications. Token fetches are asynchronous: fetchToken wraps each callback in
 * TokenFetchCallback, and handler classes such as FlapRegisterTokenHandler do the work. Two shared
 * flags stop duplicate registrations: fcmRegisteredWithFlap, kept in global shared preferences,
 * and the in-memory registeringFlap.
 */
package flipboard.fcm

import android.content.Context
import android.util.Log
import app.util.boolean
import app.rx.EventRelay
import json.store.JsonHelper
import com.google.firebase.iid.FirebaseInstanceId
import flipboard.model.NotificationMessage
import flipboard.notifications.NotificationDisplay
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import flipboard.service.UserSession
import flipboard.util.HelpshiftSupport
import flipboard.util.Logger
import flipboard.util.NotificationGate

object FcmManager {

    /**
     * Stays true while a registration request is in flight; FlapRegisterTokenHandler sets it and
     * ClearRegisteringFlag clears it.
     */
    internal var registeringFlap = false
    internal val logger = Logger.getLogger("fcm")
    private val fcmRegisteredPref = SharedPrefsHolder.globalSharedPrefs.boolean()
    /**
     * Delegates to a boolean in global shared preferences. A success therefore persists across
     * restarts until a user switch or a new token clears it.
     */
    internal var fcmRegisteredWithFlap by fcmRegisteredPref
    /**
     * Carries token, change and message events for the briefing path to its subscribers.
     */
    internal val tokenRelay = EventRelay<FcmEventBase>()

    private var notificationSuppressed = false

    /**
     * Returns true only when the app is in briefing mode and the user still needs an account; that
     * case sends everything through tokenRelay.
     */
    internal fun isUserEligibleForFcm(user: UserSession) : Boolean {
        return FlipboardManager.getCurrentInstance().isInBriefing && user.needsFlipboardAccount()
    }

    /**
     * Returns true when the app is not in briefing mode, or when NotificationGate reports not
     * blocked for the app context. Callers take true as leave to register or to show a
     * notification.
     */
    internal fun isBlockedByUserState(): Boolean {
        return !FlipboardManager.getCurrentInstance().isInBriefing || !NotificationGate.instance.isBlocked(FlipboardManager.getCurrentInstance().appContext)
    }

    @JvmStatic
    fun fetchToken(onToken: (String?) -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener(TokenFetchCallback(onToken))
    }

    @Synchronized
    private fun registerWithFlap(user: UserSession) {
        fetchToken(FlapRegisterTokenHandler(user))
    }

    private fun unregisterUserToken(user: UserSession) {
        // A user without a uid has nothing to unregister on the server, so no fetch is made.
        if (user.hasUid()) {
            fetchToken(UnregisterTokenHandler(user))
        }
    }

    fun onUserSwitched(current: UserSession, previousUser: UserSession?) {
        previousUser?.apply {
            unregisterUserToken(this)
        }

        // Cleared so that the new user's registration is not skipped because of the previous
        // user's success.
        fcmRegisteredWithFlap = false
        fetchToken(TokenChangeHandler(current, previousUser))
        // Checks the manager's current user and registers with flap only outside the
        // briefing-eligible case.
        if (!isUserEligibleForFcm(FlipboardManager.getCurrentInstance().currentUser)) {
            registerWithFlap(current)
        }
    }

    fun onNewToken(token: String?) {
        if (logger.isEnabled) {
            Log.d(if (logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + logger.name, "Got a new token, user anonymous: ${FlipboardManager.getCurrentInstance().currentUser.needsFlipboardAccount()}")
        }

        // A new token makes any earlier registration stale, so the flag is cleared before the
        // token is routed.
        fcmRegisteredWithFlap = false
        if (isUserEligibleForFcm(FlipboardManager.getCurrentInstance().currentUser)) {
            if (logger.isEnabled) {
                Log.d(if (logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + logger.name, "Sending token to Briefing")
            }
            tokenRelay.emit(TokenEvent(token))
        } else {
            if (logger.isEnabled) {
                Log.d(if (logger === Logger.MAIN) Logger.logTag else Logger.logTag + ": " + logger.name, "Sending token to Flipboard")
            }
            registerWithFlap(FlipboardManager.getCurrentInstance().currentUser)
        }

        // Helpshift receives the token on both paths.
        HelpshiftSupport.registerDeviceToken(FlipboardManager.getCurrentInstance().appContext, token)
    }

    @JvmStatic
    fun registerCurrentUser() {
        registerWithFlap(FlipboardManager.getCurrentInstance().currentUser)
    }

    fun registerUser(user: UserSession) {
        registerWithFlap(user)
    }

    fun handleNotificationData(context: Context, data: Map<String, String>) {
        // Messages that Helpshift claims end here.
        if (HelpshiftSupport.handlePushNotification(context, data)) {
            return
        }

        if (isUserEligibleForFcm(FlipboardManager.getCurrentInstance().currentUser)) {
            tokenRelay.emit(ContextDataEvent(context, data))
        } else if (isBlockedByUserState()) {
            if (!notificationSuppressed) {
                // On the non-briefing path the message is shown only when isBlockedByUserState
                // returns true; otherwise it is dropped.
                NotificationDisplay.handleMessage(context, parseNotificationMessage(data))
            }
        }
    }

    /**
     * Copies the known keys into a NotificationMessage; a missing key leaves its field null.
     * dateSent and expireAt are parsed as longs, so a value such as "abc" is logged and leaves the
     * field at its default. group is JSON decoded with JsonHelper, and a null result leaves group
     * unset.
     */
    private fun parseNotificationMessage(data: Map<String, String>): NotificationMessage {
        val notificationMessage = NotificationMessage()
        notificationMessage.uid = data["uid"]
        notificationMessage.title = data["title"]
        notificationMessage.alert = data["alert"]
        notificationMessage.actionURL = data["actionURL"]
        notificationMessage.ignoreUid = data["ignoreUid"]
        notificationMessage.smallImage = data["smallImage"]
        notificationMessage.largeImage = data["largeImage"]

        try {
            val dateSent = data["dateSent"]
            if (dateSent != null) {
                notificationMessage.dateSent = dateSent.toLong()
            }
        } catch (ignore: NumberFormatException) {
            Logger.MAIN.warnThrowable(ignore)
        }

        notificationMessage.usage_event_type = data["usage_event_type"]
        notificationMessage.flab_cell_id = data["flab_cell_id"]
        notificationMessage.flab_experiment_id = data["flab_experiment_id"]

        try {
            val expireAt = data["expireAt"]
            if (expireAt != null) {
                notificationMessage.expireAt = expireAt.toLong()
            }
        } catch (ignore: NumberFormatException) {
            Logger.MAIN.warnThrowable(ignore)
        }
        val group = data["group"]
        if (group != null) {
            val notificationGroup = JsonHelper.fromJson(group, NotificationMessage.Group::class.java)
            if (notificationGroup != null) {
                notificationMessage.group = notificationGroup
            }
        }
        return notificationMessage
    }
}
