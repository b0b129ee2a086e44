/*
 * Runs first-launch helpers: on startup it shows at most one dialog, chosen first from an intent
 * extra, then from a stored preference, and otherwise arms a short delayed timer guarded by the
 * shared pending flag. Each one-shot trigger is cleared before its dialog is shown, so it fires
 * only once. Other helpers add default topic sections to the current user, classify that user, and
 * build or submit first-launch usage events. Continue-only users are reported as unknown and as
 * arriving from "continue".
 */
package flipboard.util

import android.text.format.DateUtils
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import app.terms.TermsOfUse
import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

object FirstLaunchManager {
    /**
     * True from a postWarning call until its delayed runnable runs; while it is set, further
     * postWarning calls do nothing.
     */
    private var pending = false

    /**
     * Shows the invite or smartlink dialog on launch; otherwise schedules the delayed check.
     */
    @JvmStatic
    fun showStartupDialogs(flipboardActivity: FlipboardActivity) {
        val intent = flipboardActivity.intent

        // Branches are checked in order, so the invite dialog wins when both the extra and the
        // smartlink preference are set, and the preference then stays for a later launch.
        when {
            intent.getBooleanExtra("extra_show_invite_dialog", false) -> {
                // Removing the extra keeps the dialog from appearing again when this same intent
                // is read by a later call.
                intent.removeExtra("extra_show_invite_dialog")
                ListDialogFragment().apply {
                    setTitleRes(StringIds.first_launch_required_title)
                    setMessageRes(StringIds.first_launch_required_message)
                    setPositiveText(StringIds.ok_button)
                    setCanceledOnTouchOutside(false)
                    setListener(AccountRequiredListener(flipboardActivity))
                    show(flipboardActivity.supportFragmentManager, "account_required")
                }
            }
            FlipboardManager.instance.prefs.getBoolean("show_firstlaunch_smartlink_message", false) -> {
                // The preference is cleared before the dialog is shown, so the message appears
                // once even if the user never confirms it.
                FlipboardManager.instance.prefs.edit {
                    remove("show_firstlaunch_smartlink_message")
                }

                ListDialogFragment().apply {
                    setTitleRes(StringIds.first_launch_get_started_button)
                    setMessageRes(StringIds.first_launch_after_smartlink_message)
                    setPositiveText(StringIds.ok_button)
                    setCanceledOnTouchOutside(false)
                    setListener(SmartlinkMessageListener(flipboardActivity))
                    show(flipboardActivity.supportFragmentManager, "smartlink_message")
                }
            }
            else -> {
                // No dialog to show right away, schedule the delayed check
                postWarning(flipboardActivity, 1500L)
            }
        }
    }

    /**
     * @return true if the warning for [key] may be shown now; records the time when it may
     */
    private fun shouldShowWarning(key: String): Boolean {
        // Two windows apply: the same key may show at most once per 7 days, and any key at most
        // once per day, with a stored 0 meaning never warned. For example, a key last warned 3
        // days ago returns false, and a key last warned 8 days ago still returns false if another
        // key was warned 5 hours ago. If the clock has moved back before a stored time, the check
        // also returns false.
        val currentTime = System.currentTimeMillis()
        val lastWarnedActivity = FlipboardManager.instance.prefs.getLong("warned_$key", 0L)
        if (lastWarnedActivity > 0L && currentTime < lastWarnedActivity + 7 * DateUtils.DAY_IN_MILLIS) {
            return false
        }
        val lastWarnedGlobal = FlipboardManager.instance.prefs.getLong("warned_last", 0L)
        if (lastWarnedGlobal > 0L && currentTime < lastWarnedGlobal + DateUtils.DAY_IN_MILLIS) {
            return false
        }

        // Both times are written only when showing is allowed, so a refused check does not push
        // either window further out.
        FlipboardManager.instance.prefs.edit {
            putLong("warned_last", currentTime)
            putLong("warned_$key", currentTime)
        }

        return true
    }

    /**
     * @return true if a dialog is displayed
     */
    fun showNoNetworkDialog(flipboardActivity: FlipboardActivity): Boolean {
        val networkManager = FlipboardManager.instance.networkManager2
        // Returns false without any UI while networking is active.
        return if (networkManager.isNetworkingActive) {
            false
        } else {
            ListDialogFragment().apply {
                setTitleRes(StringIds.network_not_available)
                setMessageRes(StringIds.audio_error_message_check_internet_connection)
                setPositiveText(StringIds.ok_button)
                show(flipboardActivity.supportFragmentManager, "no_network")
            }
            true
        }
    }

    private fun postWarning(activity: FlipboardActivity, delay: Long) {
        // A second call while a delay is pending returns at once, so at most one timer runs at a
        // time.
        if (pending) {
            return
        }
        pending = true
        // The posted runnable only clears the flag, which lets postWarning arm a new timer after
        // the delay.
        FlipboardManager.instance.postDelayed(delay, Runnable {
            pending = false
        })
    }

    fun addDefaultTopicSections() {
        val config = TermsOfUse.loadFirstLaunchConfig()
        // Returns without change when no config is loaded or the config has no default list.
        if (config == null || config.TopicPickerDefaultSections == null) {
            return
        }
        val user = FlipboardManager.instance.currentUser
        val count = config.TopicPickerDefaultSections.size
        // Each section is added at position -2, and the fourth argument is true only for the last
        // entry; with three sections, only index 2 passes true.
        for ((index, section) in config.TopicPickerDefaultSections.withIndex()) {
            user.addSectionAt(
                Section(section, section.title), -2, true,
                index == count - 1, "firstlaunch", null
            )
        }
    }

    fun currentUserType(): UsageEvent.MethodEventData {
        val userState = FlipboardManager.instance.currentUser
        // No uid gives unknown, a uid that still needs a Flipboard account gives anonymous_user,
        // and any other uid gives existing_user.
        return when {
            userState.hasUid() -> when {
                userState.needsFlipboardAccount() -> UsageEvent.MethodEventData.anonymous_user
                else -> UsageEvent.MethodEventData.existing_user
            }
            else -> UsageEvent.MethodEventData.unknown
        }
    }

    /**
     * Submits a tap event for a sign-in method; continue-only users are logged with method unknown
     * and nav_from "continue", whatever navFrom holds.
     */
    fun trackConnectTap(
        isContinueOnlyUser: Boolean,
        navFrom: String,
        signInMethod: LoginManager.SignInService
    ) {
        (if (isContinueOnlyUser) UsageEvent.MethodEventData.unknown else currentUserType()).also {
            UsageEvent.create(
                UsageEvent.EventAction.tap_action,
                UsageEvent.EventCategory.firstlaunch
            ).apply {
                set(
                    UsageEvent.CommonEventData.nav_from,
                    if (isContinueOnlyUser) "continue" else navFrom
                )
                set(UsageEvent.CommonEventData.method, it)
                set(UsageEvent.CommonEventData.target_id, signInMethod)
                set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.connect)
                submit()
            }
        }
    }

    /**
     * Uses the same user rule as trackConnectTap and records the page as url; unlike the other
     * events here, it submits with submit(true).
     */
    fun trackPageEnter(isContinueOnlyUser: Boolean, page: String, navFrom: String) {
        (if (isContinueOnlyUser) UsageEvent.MethodEventData.unknown else currentUserType()).also {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .apply {
                    set(
                        UsageEvent.CommonEventData.nav_from,
                        if (isContinueOnlyUser) "continue" else navFrom
                    )
                    set(UsageEvent.CommonEventData.method, it)
                    set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.connect)
                    set(UsageEvent.CommonEventData.url, page)
                    submit(true)
                }
        }
    }

    /**
     * Any nonzero success reports existing_user or new_user from isExistingUser, while zero falls
     * back to the continue/currentUserType rule. Only success == 1 adds the SmartLock fields and
     * the Adjust event, so success 2 for a new user logs new_user but sends no Adjust event.
     */
    fun trackSignInExit(
        isContinueOnlyUser: Boolean,
        page: String,
        navFrom: String,
        signInService: LoginManager.SignInService?,
        isExistingUser: Boolean,
        userCredential: LoginManager.UserCredential?,
        success: Int
    ) {
        (if (success != 0) {
            when {
                isExistingUser -> UsageEvent.MethodEventData.existing_user
                else -> UsageEvent.MethodEventData.new_user
            }
        } else {
            when {
                isContinueOnlyUser -> UsageEvent.MethodEventData.unknown
                else -> currentUserType()
            }
        }).also {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch).apply {
                set(
                    UsageEvent.CommonEventData.nav_from,
                    if (isContinueOnlyUser) "continue" else navFrom
                )
                set(UsageEvent.CommonEventData.method, it)
                set(UsageEvent.CommonEventData.target_id, signInService)
                set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.connect)
                set(UsageEvent.CommonEventData.success, success)

                // Both fields are added only for a successful sign-in through SmartLock, and
                // item_type tells a saved credential apart from a sign-in hint.
                if (success == 1 && userCredential?.isSmartLock == true) {
                    set(UsageEvent.CommonEventData.partner_id, "smartlock")
                    set(
                        UsageEvent.CommonEventData.item_type,
                        if (userCredential.isSavedCredential) "saved_credential" else "sign_in_hint"
                    )
                }
                set(UsageEvent.CommonEventData.url, page)
                submit()
            }
            // log successful sign ups of new users
            if (!isExistingUser && success == 1) {
                // Sent through the Adjust SDK only for new users whose success is exactly 1.
                Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
            }
        }
    }

    /**
     * Builds the event but does not submit it, so callers must call submit. Eligibility 2 forces
     * method new_user, and only eligibility 3 reports nav_from home_carousel.
     */
    fun createCategoryEvent(action: UsageEvent.EventAction): UsageEvent {
        val eligibility = CategorySelectorHelper.experimentEligibility
        return UsageEvent.create(action, UsageEvent.EventCategory.firstlaunch).apply {
            set(
                UsageEvent.CommonEventData.type,
                UsageEvent.EventDataType.category_selector
            )
            set(
                UsageEvent.CommonEventData.method,
                if (eligibility == 2) UsageEvent.MethodEventData.new_user else currentUserType()
            )
            set(
                UsageEvent.CommonEventData.nav_from,
                if (eligibility != 3) "firstlaunch" else "home_carousel"
            )
        }
    }
}
