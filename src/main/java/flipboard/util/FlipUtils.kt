package flipboard.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.resources.DrawableIds
import app.resources.R
import app.util.DisplayUtils
import app.util.getColorCompat
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SharedPrefsHolder
import flipboard.service.UserSession
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** Fails fast when a UI-only method is called off the main thread; [where] names the caller. */
fun checkUiThread(where: String) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalStateException("$where must be called on the UI thread, not on ${Thread.currentThread().name}")
    }
}

/** Tints an icon for its background ([inverted] = light on dark) and its state ([checked] = brand red). */
fun View.bindChameleonChecked(inverted: Boolean, checked: Boolean) {
    isSelected = checked
    isActivated = inverted
    if (this is ImageView) {
        val color = when {
            checked -> context.getColorCompat(R.color.brand_red)
            inverted -> context.getColorCompat(R.color.white)
            else -> context.getColorCompat(R.color.gray_dark)
        }
        setColorFilter(color)
    }
}

/** The layout direction that text in [this] language reads in. */
fun String?.getRtlDirection(): Int = FlipUtils.getRtlDirection(this)

/**
 * Small UI helpers shared by the item views, toolbars and screens: thread checks, icon choice by service, snackbars,
 * right-to-left checks and user agents.
 */
object FlipUtils {

    private val rtlLanguages = setOf("ar", "fa", "he", "iw", "ur", "yi", "ji", "ps", "sd", "ug", "dv", "ku")

    @JvmStatic
    fun checkUiThread(where: String) = flipboard.util.checkUiThread(where)

    @JvmStatic
    fun bindChameleonChecked(view: View, inverted: Boolean, checked: Boolean) = view.bindChameleonChecked(inverted, checked)

    /** Whether the app's user interface runs right to left. */
    @JvmStatic
    fun isRtlUi(): Boolean = FlipboardManager.instance.isRtl

    /** Whether right-to-left text alignment applies: the UI is RTL and the platform lays out RTL. */
    @JvmStatic
    fun isRtlUiEnabled(): Boolean = isRtlUi() && android.os.Build.VERSION.SDK_INT >= 17

    @JvmStatic
    fun getRtlDirection(language: String?): Int {
        val code = language?.lowercase(Locale.US)?.substringBefore('-')?.substringBefore('_')
        return if (code != null && code in rtlLanguages) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    @JvmStatic
    fun getLikeIcon(service: ConfigService?): Int = when (service?.likeIconStyle) {
        "star", "favorite" -> DrawableIds.social_star
        else -> DrawableIds.social_like
    }

    @JvmStatic
    fun getCommentIcon(service: ConfigService?): Int =
            if (service?.id == "twitter") DrawableIds.social_reply else DrawableIds.social_comment

    @JvmStatic
    fun getShareIcon(service: ConfigService?): Int =
            if (service?.shareIconStyle == "retweet") DrawableIds.social_retweet else DrawableIds.ic_share

    @JvmStatic
    fun getFlipIcon(): Int = DrawableIds.social_flip

    @JvmStatic
    fun getShareActionbarIcon(service: ConfigService?): Int =
            if (service?.shareIconStyle == "retweet") DrawableIds.actionbar_retweet else DrawableIds.actionbar_share

    @JvmStatic
    fun getReplyActionbarIcon(service: ConfigService?): Int =
            if (service?.id == "twitter") DrawableIds.actionbar_reply else DrawableIds.actionbar_comment

    @JvmStatic
    fun getLikeActionbarIcon(service: ConfigService?, enabled: Boolean): Int = when (service?.likeIconStyle) {
        "star", "favorite" -> if (enabled) DrawableIds.actionbar_starred else DrawableIds.actionbar_star
        "heart" -> if (enabled) DrawableIds.actionbar_liked else DrawableIds.actionbar_like_heart
        "plus" -> if (enabled) DrawableIds.actionbar_liked else DrawableIds.actionbar_like_plus
        else -> if (enabled) DrawableIds.actionbar_liked else DrawableIds.actionbar_like
    }

    @JvmStatic
    fun showSnackbar(view: View, context: Context, @StringRes message: Int, duration: Int) {
        showSnackbarText(view, context, context.getText(message), duration)
    }

    @JvmStatic
    fun showSnackbarText(view: View, @Suppress("UNUSED_PARAMETER") context: Context, message: CharSequence, duration: Int) {
        Snackbar.make(view, message, duration).show()
    }

    /** Shows [message] with an "undo"-style button that runs [listener]; without a listener the message stays alone. */
    @JvmStatic
    fun showSnackbarWithAction(view: View, activity: Activity, @StringRes message: Int, listener: View.OnClickListener?) {
        val snackbar = Snackbar.make(view, activity.getText(message), Snackbar.LENGTH_LONG)
        if (listener != null) {
            snackbar.setAction(R.string.undo_button, listener)
        }
        snackbar.show()
    }

    @JvmStatic
    fun showSnackbarWithListener(view: View, activity: Activity, @StringRes message: Int, @StringRes action: Int, listener: View.OnClickListener) {
        Snackbar.make(view, activity.getText(message), Snackbar.LENGTH_LONG).setAction(action, listener).show()
    }

    /** Opens [url] in the in-app web detail screen. */
    @JvmStatic
    fun openDetailPage(context: Context, url: String, sectionId: String?) {
        context.startActivity(ActivityNavigator.buildDetailIntent(context, null, sectionId, false, null).putExtra("detail_open_url", url))
    }

    /** Opens [url] in the web detail screen and expects a result back in [activity]. */
    @JvmStatic
    fun openDetailPageForResult(activity: Activity, url: String?, useWideViewport: Boolean) {
        if (url == null) {
            return
        }
        val intent = ActivityNavigator.buildDetailIntent(activity, null, null, false, null)
                .putExtra("detail_open_url", url)
                .putExtra("use_wide_viewport", useWideViewport)
        activity.startActivityForResult(intent, 0)
    }

    /** The item that [section] holds for [item], the one a remove or promote acts on; null when it holds none. */
    @JvmStatic
    fun resolveMagazineTarget(section: Section, item: FeedItem): FeedItem? =
            if (section.getRemoteId() != null && !TextUtils.isEmpty(item.idString)) item else null

    /** Whether the user chose a locale of their own, which a reset would throw away. */
    @JvmStatic
    fun shouldWarnOnClear(): Boolean = SharedPrefsHolder.globalSharedPrefs.contains("locale_override")

    /** Web views send their own user agent with the app's appended. */
    @JvmStatic
    fun formatFlipboardAndroidUserAgent(userAgent: String?): String {
        val appAgent = DisplayUtils.getUserAgentPair(FlipboardManager.instance.appContext).first
        return if (userAgent.isNullOrEmpty()) appAgent else "$userAgent $appAgent"
    }

    /** The app's user agent for API requests: [userAgent] plus the device's language. */
    @JvmStatic
    fun buildUserAgent(userAgent: String): String = "$userAgent; ${Locale.getDefault().toString()}"

    @JvmStatic
    fun saveBitmapAsJpeg(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Tells the other Flipboard apps on the device which user this app is signed in as. */
    @JvmStatic
    fun broadcastUserSync(user: UserSession, tuuid: String?, udid: String?, signedOut: Boolean) {
        val intent = Intent("flipboard.app.broadcast.SYNC_USER")
        intent.putExtra("uid", if (signedOut) null else user.uid)
        intent.putExtra("tuuid", tuuid)
        intent.putExtra("udid", udid)
        FlipboardManager.instance.appContext.sendBroadcast(intent, "sstream.app.broadcast.SYNC_USER")
    }
}
