/*
 * Kotlin extensions that find the FlipboardActivity hosting a view, and that tie an observable's
 * lifetime to a view, activity or fragment through LifecycleTransformer.
 */
package flipboard.util

import android.view.View
import app.util.DisplayUtils
import app.rx.LifecycleTransformer
import flipboard.activities.FlipboardActivity
import flipboard.activities.LifecycleFragment
import io.reactivex.Observable

/**
 * The cast throws when the context's activity is missing or is not a FlipboardActivity.
 */
val View.activity: FlipboardActivity
  get() = DisplayUtils.findActivity(context) as FlipboardActivity

fun <T> Observable<T>.bindTo(bindable: View): Observable<T> =
  compose(LifecycleTransformer.forView(bindable))

fun <T> Observable<T>.bindTo(bindable: FlipboardActivity): Observable<T> =
  compose(LifecycleTransformer.forActivity(bindable))

fun <T> Observable<T>.bindTo(bindable: LifecycleFragment): Observable<T> =
  compose(LifecycleTransformer.forFragment(bindable))
