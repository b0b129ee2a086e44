/*
 * Entry activity that routes the user and then finishes: it initializes core services, sets the
 * allowed orientation and logs widget taps. On a first launch it opens a stored Play Store
 * referral or starts the first-launch flow; otherwise it opens the home screen. The companion
 * builds the intents for the next screen, choosing the home activity by navigation mode.
 */
package flipboard.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import json.store.JsonHelper
import app.usage.UsageEvents
import flipboard.app.CoreInitializer
import flipboard.gui.board.HomeCarouselActivity
import flipboard.home.TabletTocActivity
import flipboard.model.LengthenURLResponse
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator
import flipboard.util.LengthenUrlUtils
import flipboard.util.Logger

class LaunchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CoreInitializer.initialize(this)
        val isShortcutLaunch = intent.getBooleanExtra("from_custom_shortcut", false)

        // When launched into an existing task and not from the custom shortcut, it closes at once
        // without starting any screen, leaving the task as it was.
        if (!isTaskRoot && !isShortcutLaunch) {
            finish()
            return
        }
        if (isShortcutLaunch) {
            FlipboardManager.currentInstance.recordLaunchSource("app_icon")
        }
        // Tablets, or phones with the always_allow_rotation preference set, follow the user's
        // rotation; all others are locked to portrait.
        requestedOrientation = if (FlipboardManager.currentInstance.isTablet || FlipboardManager.currentInstance.prefs.getBoolean("always_allow_rotation", false)) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        if ("widget" == intent.getStringExtra("launch_from")) {
            UsageEvents.logWidgetTap(intent, null, null, null)
        }

        if (FlipboardManager.currentInstance.isFirstLaunch) {
            // Read the stored play store referral, if any
            val playStoreReferralJson = FlipboardManager.currentInstance.prefs.getString("key_playstore_flipit_redirect", null)
            // A null or blank stored value yields null, which is what isSuccessful then receives.
            val playStoreLengthenURLResponse =
                if (playStoreReferralJson != null && !playStoreReferralJson.isBlank()) {
                    Logger.MAIN.info("LaunchActivity has a playstore referral")
                    JsonHelper.fromJson(playStoreReferralJson, LengthenURLResponse::class.java)
                } else {
                    null
                }

            if (LengthenUrlUtils.isSuccessful(playStoreLengthenURLResponse)) {
                Logger.MAIN.info("LaunchActivity handling flipit referral")
                LengthenUrlUtils.openLengthenedUrl(this, playStoreLengthenURLResponse!!.result, "firstlaunch", null)

                // Clear the stored referral
                val editor = FlipboardManager.currentInstance.prefs.edit()
                // Removing the key after opening means this stored referral is not opened again.
                editor.remove("key_playstore_flipit_redirect")
                editor.apply()
            } else {
                Logger.MAIN.info("LaunchActivity - either no or not a valid lengthenURLResponse")
                val intent = ActivityNavigator.buildFirstLaunchIntent(this)
                // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("subscribe_to_play_store_referral", true)
                startActivity(intent)
            }
        } else {
            startActivity(createIntent(this, "startup"))
        }
        // Each branch above ends here, so LaunchActivity does not stay in the back stack.
        finish()
    }

    companion object {
        /** The next screen of the launch flow: the topic picker while onboarding is unfinished, home after it. */
        @JvmStatic
        fun intentFor(context: Context, navFrom: String): Intent {
            return if (FlipboardManager.currentInstance.isFirstLaunch) {
                Intent(context, TopicPickerActivity::class.java).putExtra("flipboard_nav_from", navFrom)
            } else {
                createIntent(context, navFrom)
            }
        }

        /**
         * Home carousel mode gets HomeCarouselActivity with navFrom; any other mode opens
         * TabletTocActivity, and navFrom is not passed along.
         */
        @JvmStatic
        fun createIntent(context: Context, navFrom: String): Intent {
            return if (FlipboardManager.currentInstance.navigationMode == FlipboardManager.NavigationMode.HOME_CAROUSEL) {
                HomeCarouselActivity.createIntent(context, navFrom)
            } else {
                TabletTocActivity.newIntent(context)
            }
        }
    }
}
