/*
 * Drives sign-in, account creation and logout against the API client held by FlipboardManager.
 * Each sign-in variant builds an Observable<UserInfo>, subscribes on the IO scheduler and attaches
 * success and error consumers that report to a SignInResultListener. The SSO and password paths
 * first pass through applyPendingState, which in briefing mode pushes any pending user state
 * before the login stream runs. notifySuccessFor and notifyErrorFor record analytics at once but
 * queue their callbacks until FlipboardManager's sync is ready.
 */
package flipboard.util

import android.os.Bundle
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import flipboard.model.UserInfo
import flipboard.model.UserState
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.Observable

object LoginManager {

    enum class SignInService {
        flipboard,
        facebook,
        google,
        samsung,
        twitter
    }

    /**
     * Acts only in briefing mode: it marks the user active and, if a pending state exists, clears
     * it before pushing so it is sent once. The sign-in stream is then chained after the push
     * emits, via flatMap, and upsync errors go to UpsyncErrorConsumer; otherwise the stream is
     * returned unchanged.
     */
    private fun applyPendingState(serviceStream: Observable<UserInfo>): Observable<UserInfo> {
        var serviceStreamIn = serviceStream
        if (FlipboardManager.instance.isInBriefing) {
            // If this came from a briefing sign-in or sign-up, perform a state-upsync first!
            val user = FlipboardManager.instance.currentUser
            user.applyStateChange(SetActiveFlag(user))
            val state = user.pendingUserState
            if (state != null) {
                user.pendingUserState = null
                serviceStreamIn = user.pushState(state)
                        .doOnError(UpsyncErrorConsumer)
                        .flatMap(PendingStateMerger(serviceStreamIn))
            }
        }
        return serviceStreamIn
    }

    /**
     * "googleplus" maps to google, flipboard has no identifier here, and any other value,
     * including "google", throws IllegalArgumentException.
     */
    fun getSignInService(serviceIdentifier: String): SignInService {
        return when (serviceIdentifier) {
            "facebook" -> SignInService.facebook
            "samsung" -> SignInService.samsung
            "twitter" -> SignInService.twitter
            "googleplus" -> SignInService.google
            else -> throw IllegalArgumentException("Service '$serviceIdentifier' is not supported!")
        }
    }

    fun signInWithSsoToken(serviceIdentifier: String, token: String, tokenSecret: String?, email: String?, isLogin: Boolean, resultListener: SignInResultListener) {
        val signInService = getSignInService(serviceIdentifier)
        // A blank token fails early without a network call, reporting empty_token through the
        // deferred error path.
        if (token.isBlank()) {
            notifyErrorFor(resultListener, signInService, null, UsageEvent.EventDataType.empty_token.name, isLogin)
        }
        else {
            val createObservable: Observable<UserInfo> = when (isLogin) {
                true -> FlipboardManager.instance.flapClient.client.loginWithSsoToken(serviceIdentifier, token, tokenSecret, email)
                false -> FlipboardManager.instance.flapClient.client.connectWithSsoToken(serviceIdentifier, token, tokenSecret, email)
            }
            // The consumers sit outside applyPendingState, so here they also see errors from the
            // pending-state push.
            applyPendingState(createObservable)
                    .subscribeOnIo()
                    .doOnNext(FlapResponseConsumer<UserInfo>(resultListener, signInService, isLogin))
                    .doOnError(FlapErrorConsumer<UserInfo>(resultListener, signInService, isLogin))
                    .subscribe(ImageSubscriber())
        }
    }

    fun signInWithPassword(usernameOrEmail: String, password: String, username: String?, smartLockIdToken: String?, resultListener: SignInResultListener) {
        val from = if (FlipboardManager.instance.isInBriefing) "briefing_plus" else "flipboard"
        // First, try to log us in.
        val serviceStream = FlipboardManager.instance.flapClient.client
                .connect(usernameOrEmail, username, password, null, from, smartLockIdToken)

        // Here the consumers are attached before wrapping, so they see only the connect stream; a
        // failed pending-state push reaches only UpsyncErrorConsumer.
        applyPendingState(serviceStream
                .subscribeOnIo()
                .doOnNext(UserInfoHandler(resultListener,  usernameOrEmail, username, password, smartLockIdToken))
                .doOnError(ErrorConsumer(resultListener))
        ).subscribe(ImageSubscriber())
    }

    fun signInWithCredentials(usernameOrEmail: String, password: String, smartLockIdToken: String?, isLogin: Boolean, resultListener: SignInResultListener) {
        // The credential counts as Smart Lock whenever a token is supplied and is never marked
        // saved; the username stays null.
        val credentials = UserCredential(usernameOrEmail, null, password, smartLockIdToken, smartLockIdToken != null, false)
        signInWithCredential(credentials, isLogin, resultListener)
    }

    /**
     * Unlike the SSO and password paths, this skips applyPendingState; the third login argument is
     * true for a login and null, not false, otherwise.
     */
    fun signInWithCredential(userCredential: UserCredential, isLogin: Boolean, resultListener: SignInResultListener) {
        val serviceStream: Observable<UserInfo> = FlipboardManager.instance.flapClient.client
                .login(userCredential.email, userCredential.password, if (isLogin) true else null)

        serviceStream
                .subscribeOnIo()
                .doOnNext(SignInSuccessHandler(resultListener, userCredential))
                .doOnError(SignInErrorHandler(resultListener))
                .subscribe(ImageSubscriber())
    }

    /**
     * Logs logged_in or created_account to Firebase with the service name as method, adding the
     * Smart Lock usage type only for Smart Lock credentials, then queues SuccessCallback until
     * sync is ready.
     */
    internal fun notifySuccessFor(resultListener: SignInResultListener, signInService: SignInService, isLogin: Boolean, userCredential: UserCredential?) {
        val eventName = if (isLogin) "logged_in" else "created_account"
        val firebaseAnalytics = FlipboardManager.instance.firebaseAnalytics
        val eventParams = Bundle()
        eventParams.putString("method", signInService.name)
        if (userCredential != null && userCredential.isSmartLock) {
            eventParams.putString("smart_lock_usage_type", if (userCredential.isSavedCredential) "saved_credential" else "sign_in_hint")
        }
        firebaseAnalytics.logEvent(eventName, eventParams)

        FlipboardManager.instance.whenSyncReady(SuccessCallback(resultListener, signInService, isLogin, userCredential))
    }

    /**
     * The error is tracked at once, while the listener callback waits for sync readiness.
     */
    internal fun notifyErrorFor(resultListener: SignInResultListener, signInService: SignInService, errorMessage: String?, errorType: String?, isLogin: Boolean) {
        trackDisplayError(errorType, signInService, isLogin)
        FlipboardManager.instance.whenSyncReady(SignInErrorCallback(resultListener, errorMessage))
    }

    fun logout(keepSession: Boolean, navFrom: String) {
        // Only a full logout resets state: briefing mode records a first launch, otherwise the
        // user status is updated, and default topic sections are added in both cases.
        if (!keepSession) {
            if (FlipboardManager.instance.isInBriefing) {
                onFirstLaunch(navFrom)
            } else {
                UserStatus.update(2)
            }
            FirstLaunchManager.addDefaultTopicSections()
        }
        // These run on every logout, including when the session is kept.
        FlipboardManager.instance.markFirstLaunchDone()
        FlipboardManager.instance.currentUser.alwaysSync = false

        // Clear the stored PlayStore redirect.
        FlipboardManager.instance.prefs.edit().remove("key_playstore_flipit_redirect").apply()
    }

    @JvmStatic
    fun onFirstLaunch(navFrom: String) {
        // Records activation in the usage event, the user status, Firebase (source set to navFrom)
        // and Adjust.
        UsageEvent.create(UsageEvent.EventAction.activated, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit()

        UserStatus.update(3)
        FlipboardManager.instance.firebaseAnalytics.logEvent("activated", Bundle().apply {putString("source", navFrom)})
        Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
    }

    @JvmStatic
    fun hasPendingAccount(): Boolean {
        // Also true when the pending-account preference is set, even if needsFlipboardAccount is
        // false, unlike isAnonymousUser.
        return FlipboardManager.instance.currentUser.needsFlipboardAccount() || FlipboardManager.instance.prefs.getBoolean("pref_pending_account_details", false)
    }

    /** Whether the user uses the app without a Flipboard account. */
    @JvmStatic
    fun isAnonymousUser(): Boolean = FlipboardManager.instance.currentUser.needsFlipboardAccount()

    /**
     * isSignIn only selects the nav_from value, signin or signup; the service enum itself is
     * stored as target_id.
     */
    fun trackDisplayError(type: String?, signInMethod: SignInService, isSignIn: Boolean) {
        UsageEvent.create(UsageEvent.EventAction.display_error, UsageEvent.EventCategory.general).apply {
            set(UsageEvent.CommonEventData.type, type)
            set(UsageEvent.CommonEventData.target_id, signInMethod)
            set(UsageEvent.CommonEventData.nav_from, if (isSignIn) "signin" else "signup")
        }.submit()
    }

    /**
     * isSmartLock and isSavedCredential decide the smart_lock_usage_type value in
     * notifySuccessFor.
     */
    class UserCredential(val email: String, val username: String?, val password: String, val smartLockIdToken: String?, val isSmartLock: Boolean, val isSavedCredential: Boolean)


    interface SignInResultListener {
        fun onSuccess(signInService: SignInService, isLogin: Boolean, userCredential: UserCredential?)

        fun onError(message: String?)
    }
}
