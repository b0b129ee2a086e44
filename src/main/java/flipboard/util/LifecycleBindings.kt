package flipboard.util

import android.view.View
import app.rx.LifecycleTransformer
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import io.reactivex.Observable

/** The screen a view is shown in. */
fun View.getActivity(): FlipboardActivity = DisplayUtils.findActivity(context) as FlipboardActivity

/** Ends the stream when [view] is detached from its window. */
fun <T> Observable<T>.bindToView(view: View): Observable<T> = compose(LifecycleTransformer.forView<T>(view))

/** Ends the stream when [activity] is destroyed. */
fun <T> Observable<T>.bindToActivity(activity: FlipboardActivity): Observable<T> = compose(LifecycleTransformer.forActivity<T>(activity))

/** Ends the stream when the screen that [view] is shown in is destroyed. */
fun <T> Observable<T>.bindToActivity(view: View): Observable<T> = bindToActivity(view.getActivity())
