/*
 * Small, stateless extension helpers for Android views, resources, intents, preferences and RxJava
 * Observables, plus float interpolation. The Observable helpers only choose a scheduler for
 * subscribeOn or observeOn. The view helpers tie visibility to whether there is content to show.
 * The intent helpers read an extra and then remove it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import kotlin.text.contains as textContains

/**
 * A null receiver counts as empty, so it returns false.
 */
fun <T> Collection<T>?.isNotEmptyCollection(): Boolean {
    return this != null && !this.isEmpty()
}

fun <T : Collection<*>> T.toNullIfEmpty(): T? {
    // Empty and absent collections are treated alike, e.g. emptyList() becomes null while
    // listOf(1) is returned unchanged.
    return if (isEmpty()) null else this
}

fun Context.getStringOrNull(
        resources: Int): String? {
    // Resource id 0 means no resource, so it maps to null and getString is never called with it.
    return if (resources == 0) null else getString(resources)
}

@Suppress("nothing_to_inline")
fun <T> Observable<T>.subscribeOnComputation(): Observable<T> {
    // In RxJava only the first subscribeOn in a chain takes effect, so a later call to this has no
    // effect on where the source runs.
    return this.subscribeOn(Schedulers.computation())
}

@Suppress("nothing_to_inline")
fun <T> Observable<T>.subscribeOnIo(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
}

@Suppress("nothing_to_inline")
fun <T> Observable<T>.subscribeOnMainThread(): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
}

fun <T : CharSequence> T.toNullIfBlank(): T? {
    // Empty or whitespace-only text becomes null, e.g. "  " gives null while " a " is kept as is.
    return this.takeUnless { it.isBlank() }
}

fun SharedPreferences.getStringSet(key: String): Set<String>? {
    return this.getStringSet(key, null)
}

@Suppress("nothing_to_inline")
inline fun <T> Observable<T>.observeOnMainThread(): Observable<T> {
    // Unlike subscribeOn, observeOn moves only downstream emissions, so operators after this call
    // run on the main thread.
    return this.observeOn(AndroidSchedulers.mainThread())
}

fun Context.getThemeColor(
        attr: Int): Int {
    val typedValue = TypedValue()
    // With resolveRefs true, references are followed, so data holds the final color value and not
    // a reference id.
    this.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

public inline fun CharSequence?.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean {
    // A null receiver never contains anything; otherwise the call goes to the standard library
    // version imported as textContains.
    if (this != null)
        return this.textContains(other, ignoreCase)
    return false
}


fun <T> Observable<T>.observeOnIo(): Observable<T> {
    return this.observeOn(Schedulers.io())
}

/**
 * Fetches a drawable, assuming a non-null result.
 */
fun Context.getDrawableCompat(drawableId: Int): Drawable {
    // The !! throws when no drawable is found for the id, so callers never receive null.
    return ContextCompat.getDrawable(this, drawableId)!!
}

/**
 * Sets the text and visibility appropriately based on whether or not [resId] is 0.
 */
fun TextView.setTextAndVisibility(resId: Int) {
    // Id 0 means no text: the view is cleared and set to GONE so it takes no layout space.
    if (resId == 0) {
        text = null
        visibility = View.GONE
    } else {
        setText(resId)
        visibility = View.VISIBLE
    }
}

/**
 * Sets the text and visibility appropriately based on whether or not [text] is blank.
 */
fun TextView.setTextAndVisibility(text: CharSequence?) {
    setText(text)
    // The text is set even when blank, so " " is stored but the view is GONE.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Sets the image and visibility appropriately based on whether or not [drawable] is null.
 */
fun ImageView.setImageDrawableAndVisibility(drawable: Drawable?) {
    visibility = if (drawable == null) View.GONE else View.VISIBLE
    setImageDrawable(drawable)
}

fun Intent.getAndClearIntExtra(name: String, defaultValue: Int): Int {
    // After the extra is removed, a later call on the same intent returns defaultValue.
    val value = getIntExtra(name, defaultValue)
    removeExtra(name)
    return value
}

fun Intent.getAndClearStringExtra(key: String): String? {
    val value = getStringExtra(key)
    removeExtra(key)
    return value
}

fun SharedPreferences.getString(key: String): String? {
    return getString(key, null)
}

@Suppress("nothing_to_inline")
inline fun <T> Observable<T>.observeOnComputation(): Observable<T> {
    return this.observeOn(Schedulers.computation())
}

/**
 * Returns true if both strings are non-null and neither contains the first 20 characters
 * of the other, ignoring case.
 */
fun String?.hasNoPrefixOverlap(other: String?): Boolean =
        this != null && other != null && !contains(other.take(20), ignoreCase = true) &&
                !other.contains(take(20), ignoreCase = true)

fun Context.getColorCompat(id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.getThemeBoolean(attr: Int, default: Boolean): Boolean {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    // The attribute is first resolved to a resource id, which is then read as a styled array
    // holding only attr. Index 0 is therefore its value, and default is returned when it is unset.
    val a = obtainStyledAttributes(typedValue.resourceId, IntArray(1) { attr })
    val value = a.getBoolean(0, default)
    // The value is copied out before the TypedArray is recycled, since the array must not be read
    // after recycle.
    a.recycle()
    return value
}

val Configuration.localeCompat: Locale
    get() {
        // API 24 replaced the single locale field with a LocaleList, whose first entry is the
        // primary locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locales[0]
        } else {
            locale
        }
    }

fun lerp(fraction: Float, start: Float, stop: Float): Float {
    // Fraction 0 gives start and 1 gives stop, e.g. lerp(0.25, 10, 30) = 15; fractions outside
    // 0..1 extrapolate.
    return start + (stop - start) * fraction
}

fun inverseLerp(value: Float, start: Float, stop: Float): Float {
    // Undoes lerp, e.g. inverseLerp(15, 10, 30) = 0.25. When start equals stop the float division
    // gives infinity or NaN.
    return (value - start) / (stop - start)
}
