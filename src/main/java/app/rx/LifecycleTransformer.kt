/*
 * Builds RxLifecycle transformers that end a stream together with its view, activity or fragment.
 * Only the three for* methods do the binding; every other method forwards to one of them. A change
 * to a binding therefore belongs in a for* method. @JvmStatic lets Java call each method on the
 * class itself.
 */
package app.rx

import android.view.View
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import flipboard.activities.FlipboardActivity
import flipboard.activities.LifecycleFragment

/**
 * Stream transformers that end a subscription with its owner: when a view is detached from its window or a screen
 * is destroyed.
 */
object LifecycleTransformer {
    @JvmStatic
    fun <T> forView(view: View): com.trello.rxlifecycle2.LifecycleTransformer<T> = RxLifecycleAndroid.bindView(view)

    /**
     * Ends the stream only on the DESTROY event, whichever event the subscription started in.
     */
    @JvmStatic
    fun <T> forActivity(activity: FlipboardActivity): com.trello.rxlifecycle2.LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(activity.lifecycleObservable(), FlipboardActivity.LifeCycleEvent.DESTROY)

    /**
     * bindFragment picks the end event from the last fragment event seen: subscribed after START,
     * the stream ends on STOP.
     */
    @JvmStatic
    fun <T> forFragment(fragment: LifecycleFragment): com.trello.rxlifecycle2.LifecycleTransformer<T> =
        RxLifecycleAndroid.bindFragment(fragment.lifecycleObservable())

    @JvmStatic
    fun <T> bind(fragment: LifecycleFragment): com.trello.rxlifecycle2.LifecycleTransformer<T> = forFragment(fragment)

    @JvmStatic
    fun <T> bindTo(view: View): com.trello.rxlifecycle2.LifecycleTransformer<T> = forView(view)

    @JvmStatic
    fun <T> bindTo(activity: FlipboardActivity): com.trello.rxlifecycle2.LifecycleTransformer<T> = forActivity(activity)

    @JvmStatic
    fun <T> bindView(view: View): com.trello.rxlifecycle2.LifecycleTransformer<T> = forView(view)

    @JvmStatic
    fun <T> bindToView(view: View): com.trello.rxlifecycle2.LifecycleTransformer<T> = forView(view)

    @JvmStatic
    fun <T> create(view: View): com.trello.rxlifecycle2.LifecycleTransformer<T> = forView(view)
}
