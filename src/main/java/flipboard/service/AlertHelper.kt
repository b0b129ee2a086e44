/*
 * Shows the app's modal prompts: relogin after a session expires, app update, limited access for
 * subscription services, public profile and email confirmation. It also decides when periodic
 * prompts are due. Version checks pass both the config's version strings and the running version
 * through FlipboardManager.parseVersion and compare the numbers. Dialogs are ListDialogFragment or
 * ActionDialog instances, and separate listener objects handle their buttons; display events are
 * submitted as usage events. showPeriodicPrompts keeps its schedule in the manager's shared
 * preferences, where the rate_time timestamp is shared by the update alert and the rate-me logic.
 */
package flipboard.service

import android.app.Activity
import android.content.SharedPreferences
import app.resources.R
import app.util.Formatter2
import flipboard.activities.FlipboardActivity
import flipboard.gui.ActionDialog
import flipboard.gui.dialog.DialogFragmentListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.UserEngagement
import flipboard.util.checkUiThread

object AlertHelper {
    /**
     * Check if the provided version is behind the version specified in the config.

     * @param version The client's current version
     */
    private fun isBehindLatestVersion(version: Long): Boolean {
        val config = Config.getConfig()
        val latestAppVersion = config.AppLatestVersion
        // A missing AppLatestVersion counts as up to date; otherwise the update is due only when
        // the parsed config value is strictly greater than the client's.
        return latestAppVersion != null && FlipboardManager.getCurrentInstance().parseVersion(latestAppVersion) > version
    }

    /**
     * Checks if the provided version is below the minimum version specified in the config.

     * @param version The client's current version
     */
    private fun isBelowMinimumVersion(version: Long): Boolean {
        val config = Config.getConfig()
        val minAppVersion = config.getAppMinimumVersion()
        // Equal versions are not below the minimum; only a strictly larger parsed minimum makes
        // this true, and a missing minimum never does.
        return minAppVersion != null && FlipboardManager.getCurrentInstance().parseVersion(minAppVersion) > version
    }

    /**
     * Parses the manager's version string with the same parseVersion used on config values, so the
     * results are comparable.
     */
    private fun getCurrentVersionCode(): Long {
        val fm = FlipboardManager.getCurrentInstance()
        return fm.parseVersion(fm.version)
    }

    fun showReloginAlert(service: String?) {
        val fm = FlipboardManager.getCurrentInstance()
        fm.logger.info("relogin %s, isReloggingIn=%s", service, fm.isReloggingIn)
        // isReloggingIn gates this method: the flag is set before the activity check, so later
        // calls are ignored while it stays set, whether or not a dialog was shown.
        if (service != null && !fm.isReloggingIn) {
            val sv = fm.getConfigService(service)
            fm.isReloggingIn = true
            val activity = fm.activity as FlipboardActivity?
            if (activity != null && activity.isCreated()) {
                val fragment = ListDialogFragment()
                fragment.setTitle(Formatter2.format(fm.appContext.getString(R.string.session_expired_title_format), sv.getName()))
                fragment.setMessage(Formatter2.format(fm.appContext.getString(R.string.session_expired_message_format), sv.getName()))
                fragment.setNegativeText(R.string.cancel_button)
                fragment.setPositiveText(R.string.ok_button)
                fragment.setListener(ReloginDialogListener(fm, sv, activity, service))
                fragment.show(activity.getSupportFragmentManager(), "relogin")
            }
        }
    }

    /**
     * Presents the update prompt with an exit/alert usage event that starts with success 0; the
     * event is handed to UpdateDialogListener along with the version and activity.
     */
    fun showUpdateAlert(activity: Activity) {
        val fragment = ListDialogFragment()
        val version = AlertHelper.getCurrentVersionCode()
        val event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert)
        event.set(UsageEvent.CommonEventData.type, "update_app")
        event.set(UsageEvent.CommonEventData.success, 0)
        fragment.setListener(UpdateDialogListener(event, version, activity))
        fragment.setPositiveText(R.string.update_button)
        // Below the minimum version the dialog has no cancel button and the event is tagged
        // display_style "forced", so the user can only choose update.
        if (!isBelowMinimumVersion(version)) {
            fragment.setNegativeText(R.string.cancel_button)
        } else {
            event[UsageEvent.CommonEventData.display_style] = "forced"
        }
        fragment.setMessageRes(R.string.cn_upgrade_hidden_version_alert_message)
        // The activity must be a FlipboardActivity; the cast supplies the support fragment
        // manager.
        fragment.show((activity as FlipboardActivity).getSupportFragmentManager(), "upgrade")
    }

    @JvmStatic
    fun tryShowLimitedAccessAlertForService(activity: FlipboardActivity, service: String, forced: Boolean, response: DialogFragmentListener): Boolean {
        // Must run on the UI thread, which checkUiThread enforces before any dialog work.
        checkUiThread("FlipboardManager:tryShowLimitedAccessAlertForService")
        val config = FlipboardManager.getCurrentInstance().getConfigService(service)
        // Zero means no string resource; services outside the subscription rules keep both at 0,
        // and the method then returns false.
        var title = 0
        var msg = 0
        // Only services that came from the server config and are marked as subscription services
        // are considered. A user with no account, or one not paid on a supported service, gets the
        // subscription-required pair. A paid user who is not subscribed, or any forced call, gets
        // the limited-access pair.
        if (config != null && config.fromServer && config.isSubscriptionService) {
            val user = FlipboardManager.getCurrentInstance().currentUser
            val account = user.getAccount(service)
            if (account == null) {
                title = getSubscriptionRequiredTitle(service)
                msg = getFreeUserLimitedAccessMessage(service)
            } else if (!account.isPaidOnSupportedService()) {
                title = getSubscriptionRequiredTitle(service)
                msg = getFreeUserLimitedAccessMessage(service)
            } else if (!account.isSubscribed() || forced) {
                title = getLimitedAccessTitle(service, forced)
                msg = getLimitedAccessMessage(service)
            }
        }

        // Both resources must be non-zero and the activity resumed. The return value tells the
        // caller whether the dialog was actually shown, so a caller can fall back when it was not.
        if (title > 0 && msg > 0 && activity.isResumed()) {
            val dialog = activity.buildAlertDialog(title, msg)
            dialog.setListener(response)
            dialog.show(activity.getSupportFragmentManager(), "limited_access")
            return true
        }
        return false
    }

    // title for a user without an account or without paid access
    private fun getSubscriptionRequiredTitle(service: String) =
            when (service) {
                "nytimes" ->
                    R.string.subscription_required_alert_title
                "ft" ->
                    R.string.upgrade_alert_title
                else ->
                    0
            }

    // message for a user without an account or without paid access
    private fun getFreeUserLimitedAccessMessage(service: String) =
            when (service) {
                "nytimes" ->
                    R.string.nyt_limited_access_alert_message
                "ft" ->
                    R.string.ft_login_free_user_limited_access_alert_message
                else ->
                    0
            }

    // title for a paid user who is not subscribed, or when forced
    private fun getLimitedAccessTitle(service: String, forced: Boolean) =
            when (service) {
                "nytimes" ->
                    R.string.upgrade_alert_title
                "ft" ->
                    if (forced)
                        // For the second service key, forced calls use the generic upgrade title
                        // instead of the standard-user one.
                        R.string.upgrade_alert_title
                    else
                        R.string.ft_login_standard_user_limited_access_alert_title
                else ->
                    0
            }

    // message for a paid user who is not subscribed, or when forced
    private fun getLimitedAccessMessage(service: String) =
            when (service) {
                "nytimes" ->
                    R.string.nyt_limited_access_alert_message
                "ft" ->
                    R.string.ft_login_standard_user_limited_access_alert_message
                else ->
                    0
            }


    /**
     * Asks the user to make their profile public.

     * @param forReason the action ("comment", "flip" or other) the alert title refers to.
     */
    fun showMakeProfilePublicAlert(activity: FlipboardActivity, forReason: String) {
        val dialog = ListDialogFragment()
        val titleId = when (forReason) {
            "comment" -> R.string.public_profile_to_comment_title
            "flip" -> R.string.public_profile_to_flip_title
            else -> R.string.public_profile_to_post_title
        }
        dialog.setTitleRes(titleId)
        // The message resource is the comment one for every reason; only the title varies with
        // forReason.
        dialog.setMessageRes(R.string.public_profile_to_comment_message)
        dialog.setPositiveText(R.string.public_profile_to_comment_make_public)
        dialog.setNegativeText(R.string.not_now_button)
        dialog.setListener(ProfileDialogListener(dialog))
        dialog.showForActivity(activity, "make_profile_public")
    }

    fun showEmailConfirmationAlert(activity: FlipboardActivity, sectionId: String?, userName: String?,
                                   email: String?, forReason: String, navFrom: String) {
        // A null or empty email means no address is on file, so the user is sent to contact
        // support rather than asked to confirm. This branch logs a require_email display event and
        // returns before the confirmation dialog is built.
        if (email == null || email.length == 0) {
            val dialog = ListDialogFragment()
            val messageId = when (forReason) {
                "comment" -> R.string.require_email_address_to_comment
                "flip" -> R.string.require_email_address_to_flip
                else -> R.string.require_email_address_to_post
            }
            dialog.setMessageRes(messageId)
            dialog.setPositiveText(R.string.settings_contact_support)
            dialog.setNegativeText(R.string.not_now_button)
            dialog.setListener(RequireEmailDialogListener(forReason, activity))
            dialog.showForActivity(activity, "require_email")
            val usageEvent = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general)
            usageEvent[UsageEvent.CommonEventData.type] = "require_email"
            usageEvent[UsageEvent.CommonEventData.section_id] = sectionId
            usageEvent[UsageEvent.CommonEventData.nav_from] = navFrom
            usageEvent.submit()
            return
        }

        val title: String
        var message: String
        title = activity.getString(R.string.confirm_email_header_title)
        val messageId = when (forReason) {
            "comment" -> R.string.confirm_email_to_comment_message
            "flip" -> R.string.confirm_email_to_flip_message
            else -> R.string.confirm_email_to_post_message
        }
        // The message format takes the email first and the user name second.
        message = activity.getString(messageId, email, userName)
        val actionDialog = ActionDialog.create(activity, title, message)
        // Both actions get the email, activity, section id and nav source, so their own usage
        // events can match the confirm_email display event submitted below.
        actionDialog.setPrimaryAction(R.string.verify_email_resend_email_button, ConfirmEmailResendListener(email, activity, sectionId, navFrom))
        actionDialog.setSecondaryAction(R.string.not_now_button, ConfirmEmailNotNowAction(email, activity, sectionId, navFrom))
        actionDialog.show()
        val usageEvent = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general)
        usageEvent[UsageEvent.CommonEventData.type] = "confirm_email"
        usageEvent[UsageEvent.CommonEventData.section_id] = sectionId
        usageEvent[UsageEvent.CommonEventData.nav_from] = navFrom
        usageEvent.submit()
    }

    /**
     * Exposes the private minimum-version check to Java callers; the receiver is passed
     * explicitly.
     */
    @JvmStatic
    fun isMinimumVersionOutdated(alertHelper: AlertHelper, versionCode: Long): Boolean {
        return alertHelper.isBelowMinimumVersion(versionCode)
    }

    /**
     * Returns true if we have shown the maximum number of rate me screens that we will ever show.

     * @param sharedPrefs
     * *            The app shared preferences object.
     * *
     * @return True if we have reached the configured maximum.
     */
    fun hasShownRateMeMaxTimes(sharedPrefs: SharedPreferences): Boolean {
        val rateMeShownCount = sharedPrefs.getInt("rate_me_shown_count", 0)
        // Counts missing from preferences read as 0, so a configured maximum of 0 already counts
        // as reached.
        return rateMeShownCount >= Config.getConfig().MaxTimesToDisplayRateMe
    }

    fun showPeriodicPrompts(activity: Activity) {
        val launchCount = FlipboardManager.getCurrentInstance().launchCount
        val config = Config.getConfig()
        val now = System.currentTimeMillis()
        val prefs = FlipboardManager.getCurrentInstance().prefs
        val rateTime = prefs.getLong("rate_time", 0L)
        var showRateMe = false
        var updateAlertCount = prefs.getInt("update_alert_count", 0)
        val maxUpdateAlertCount = config.MaxUpdateAlerts
        // A maximum of 0 or less means no limit. For example, with a maximum of 3, a stored count
        // of 3 stops further update alerts.
        val maxUpdateAlertReached = maxUpdateAlertCount > 0 && updateAlertCount >= maxUpdateAlertCount
        val versionCode = getCurrentVersionCode()
        // we only want to show the update alert at most once per 24 hours
        if (!maxUpdateAlertReached && (rateTime < now - (24 * 60 * 60 * 1000).toLong() && launchCount > config.MinLaunchesToDisplayUpdate)) {
            if (isBehindLatestVersion(versionCode) || isBelowMinimumVersion(versionCode)) {
                // The count is pre-incremented, so the stored value includes this alert. Writing
                // rate_time here also restarts the rate-me timers below.
                prefs.edit().putLong("rate_time", now).putInt("update_alert_count", ++updateAlertCount).apply()
                showUpdateAlert(activity)
            }
        }
        val isHappyUser = UserEngagement.isHappyUser()
        // RateMe
        if (config.getAppRatingURL() != null) {
            val answer = prefs.getString("rate_state", null)
            val lastLaunchForRateMe = prefs.getInt("rate_launch", 0)
            // A stored answer of "yes" or "no", a reply on the current user, or the maximum shown
            // count each end rate-me for good. The empty branches leave showRateMe false.
            if ((answer != null && ("no" == answer || "yes" == answer)) || FlipboardManager.getCurrentInstance().currentUser.getRateMeReply() != null) {
            } else if (hasShownRateMeMaxTimes(prefs)) {
            } else if (rateTime == 0L) {
                prefs.edit().putInt("rate_launch", launchCount).putLong("rate_time",
                        now).apply()
            } else
                if (("later" == answer && now < rateTime + config.MinTimeToDisplayRateMeAfterRateLater * 1000L)
                        || now < rateTime + config.MinTimeToDisplayRateMe * 1000L) {
                } else if (launchCount < (lastLaunchForRateMe + config.MinLaunchesToDisplayRateMe)) {
                } else if (!isHappyUser) {
                } else {
                    // OK, we have invalidated all the conditions in which we should not show the Rate Me
                    showRateMe = true
                }
        }

        // Reaching rate-me only sets the engagement active flag; no rate-me dialog is opened here.
        if (showRateMe) {
            UserEngagement.setActiveFlag(true)
        }
    }
}
