package app.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.Pair
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.TextView
import java.io.File

/**
 * Screen metrics, keyboard, text and intent helpers shared by the views and screens.
 */
object DisplayUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = dpToPx(context, dp)

    @JvmStatic
    fun pxToDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = displayMetrics.widthPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = displayMetrics.heightPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = dimenByName(context, "status_bar_height")

    /** The height of the navigation bar in the given [orientation] (a [Configuration] constant). */
    @JvmStatic
    fun getNavBarHeight(context: Context, orientation: Int): Int =
            dimenByName(context, if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_height_landscape")

    private fun dimenByName(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        inputMethodManager(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Same as [hideKeyboard]. */
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity?) = hideKeyboard(activity)

    /** Height of a full-screen feed page: the screen height less the status bar. */
    @JvmStatic
    fun getFeedHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return displayMetrics.heightPixels - (if (id > 0) res.getDimensionPixelSize(id) else 0)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        showKeyboard(activity, view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Focuses [view] and shows the soft keyboard for it; [flags] as [InputMethodManager.showSoftInput] takes them. */
    @JvmStatic
    fun showKeyboard(context: Context, view: View, flags: Int) {
        view.requestFocus()
        inputMethodManager(context).showSoftInput(view, flags)
    }

    private fun inputMethodManager(context: Context) =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs [runnable] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /** Same as [setupPaint]: the name the buttons use for their text paint (they set the typeface themselves). */
    @JvmStatic
    fun applyFont(context: Context, paint: Paint) = setupPaint(context, paint)

    /**
     * An intent that opens [url] in an installed app other than a browser or this app (a chooser titled [chooserTitle]
     * when several apps can), leaving out the packages of [blacklist]; null when no such app handles the link.
     */
    @JvmStatic
    fun buildAppIntent(context: Context, url: String, chooserTitle: String, blacklist: List<String>?): Intent? {
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val pm = context.packageManager
        val browsers = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), 0)
                .map { it.activityInfo.packageName }.toSet()
        val intents = pm.queryIntentActivities(viewIntent, 0)
                .map { it.activityInfo.packageName }
                .distinct()
                .filter { it != context.packageName && it !in browsers && (blacklist == null || it !in blacklist) }
                .map { Intent(viewIntent).setPackage(it) }
        return when (intents.size) {
            0 -> null
            1 -> intents[0]
            else -> Intent.createChooser(intents[0], chooserTitle)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.drop(1).toTypedArray())
        }
    }

    /** Paints text antialiased, with subpixel positioning, as every text view of the app draws it. */
    @JvmStatic
    fun setupPaint(context: Context, paint: Paint) {
        paint.isAntiAlias = true
        paint.isSubpixelText = true
        paint.flags = paint.flags or Paint.LINEAR_TEXT_FLAG
    }

    @JvmStatic
    fun setLayerType(view: View?, layerType: Int) {
        if (view != null && view.layerType != layerType) {
            view.setLayerType(layerType, null)
        }
    }

    @JvmStatic
    fun setText(textView: TextView, text: CharSequence?) {
        textView.text = text
    }

    @JvmStatic
    fun setText(textView: TextView, resId: Int) {
        textView.setText(resId)
    }

    /** Shows [text] in [textView], or hides the view when there is none. */
    @JvmStatic
    fun setTextAndVisibility(textView: TextView, text: CharSequence?) {
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** A short horizontal shake, to point at a field whose input was refused. */
    @JvmStatic
    fun shakeView(view: View): Animator =
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f).setDuration(500)

    /** The activity behind [context], unwrapping context wrappers; null for a non-activity context. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    @JvmStatic
    fun blendColors(from: Int, to: Int, ratio: Float): Int {
        val inverse = 1f - ratio
        return Color.argb(
                (Color.alpha(from) * inverse + Color.alpha(to) * ratio).toInt(),
                (Color.red(from) * inverse + Color.red(to) * ratio).toInt(),
                (Color.green(from) * inverse + Color.green(to) * ratio).toInt(),
                (Color.blue(from) * inverse + Color.blue(to) * ratio).toInt())
    }

    /** The user agent the app sends ([Pair.first]) and the app version in it ([Pair.second]). */
    @JvmStatic
    fun getUserAgentPair(context: Context): Pair<String, String> {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        } catch (e: PackageManager.NameNotFoundException) {
            "0"
        }
        return Pair("Flipboard/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})", version)
    }

    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean =
            context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun openExternalUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (canResolveIntent(context, intent)) context.startActivity(intent)
    }

    @JvmStatic
    fun evaluateJavascript(webView: WebView, script: String) {
        webView.evaluateJavascript(script, null)
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: CharSequence?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** A file named [name] in the cache folder [dirName], the folder made if missing. */
    @JvmStatic
    fun getCacheFile(context: Context, dirName: String, name: String): File {
        val dir = File(context.cacheDir, dirName)
        dir.mkdirs()
        return File(dir, name)
    }

    @JvmStatic
    fun directorySize(dir: File): Long = Utils.sizeOf(dir)

    @JvmStatic
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)

    /**
     * A new file [fileName] under the directory [dirName] of the app's cache dir (made on the way), e.g. for a camera
     * photo; null when the directory or the file cannot be made.
     */
    @JvmStatic
    fun createTempFile(context: Context, dirName: String, fileName: String): File? {
        val dir = File(context.cacheDir, dirName)
        if (!dir.isDirectory && !dir.mkdirs()) return null
        val file = File(dir, fileName)
        return try {
            file.createNewFile()
            file
        } catch (e: java.io.IOException) {
            null
        }
    }

    /** Marks [tag] in the system trace (an instant section), for profiling cache and disk work. */
    @JvmStatic
    fun trace(tag: String) {
        android.os.Trace.beginSection(tag.take(127))
        android.os.Trace.endSection()
    }

    /** The web links found in [text] from index [start] on. */
    @JvmStatic
    fun findLinks(text: String, start: Int): List<String> {
        val matcher = Patterns.WEB_URL.matcher(text)
        val links = ArrayList<String>()
        var from = start
        while (from <= text.length && matcher.find(from)) {
            links.add(matcher.group())
            from = matcher.end()
        }
        return links
    }

    @JvmStatic
    fun prefixTitle(prefix: String, title: String?): String = prefix + (title ?: "")

    @JvmStatic
    fun hideSystemBars(activity: Activity) {
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    @JvmStatic
    fun showSystemBars(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
