/*
 * Base fragment that republishes its lifecycle callbacks as FragmentEvent values through a
 * BehaviorSubject, so a subscriber gets the latest event when it subscribes and every event after
 * that. It also tags outgoing activity intents with a launched-by marker. When the fragment has an
 * options menu, it routes toolbar menu clicks back to onOptionsItemSelected. It offers property
 * delegates that read fragment arguments. Start-side events are emitted after the super call and
 * teardown events before it, so observers react to teardown while the fragment has not yet torn
 * down.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import app.resources.ViewIds
import app.rx.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import flipboard.gui.actionbar.FLToolbar
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A Fragment that publishes its lifecycle events.
 */
open class LifecycleFragment : Fragment(), LifecycleProvider<FragmentEvent> {
    /**
     * Holds the latest event. It is exposed only through hide(), so callers of lifecycleObservable
     * cannot push events into it.
     */
    private val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create()

    /**
     * True from onDetach until the next onAttach.
     */
    private var detached: Boolean = false

    /**
     * Returns the same nullable value as flipboardActivity, so it yields null rather than throwing
     * when no activity is attached.
     */
    fun requireFlipboardActivity(): FlipboardActivity? =
            flipboardActivity

    /**
     * Casts the host activity. The result is null when detached, and a host that is not a
     * FlipboardActivity makes this cast throw ClassCastException.
     */
    val flipboardActivity: FlipboardActivity?
        get() = activity as FlipboardActivity?

    override fun startActivity(intent: Intent) {
        // Adds the launched_by_flipboard_activity marker only when it is absent, so an existing
        // value, even false, is kept.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true)
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Same marker rule as startActivity: an existing extra is left as it is.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true)
        }
        super.startActivityForResult(intent, requestCode)
    }

    override fun lifecycleObservable(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reset so that a reattached fragment is no longer flagged as detached.
        detached = false
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)

        // Only fragments that called setHasOptionsMenu(true) get their toolbar menu clicks routed
        // to onOptionsItemSelected.
        if (hasOptionsMenu()) {
            // Falls back to the hosting activity's toolbar when the view has none.
            val toolbar = view.findViewById<FLToolbar>(ViewIds.toolbar) ?: flipboardActivity?.toolbar
            // A new listener is added each time the view is created, including on the activity's
            // toolbar when the fragment's view has none.
            toolbar?.addMenuItemListener(ToolbarMenuItemListener(this))
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onStop() {
        // Teardown events are sent before super, so subscribers can still act while the fragment
        // is in its pre-teardown state.
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        detached = true
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    /**
     * Property delegate used to hold a String argument instance
     */
    class StringArgumentDelegate(private val argumentName: String?) : ReadOnlyProperty<Fragment, String?> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String? {
            // Reads the argument keyed by argumentName, or by the property's own name when
            // argumentName is null. A missing key yields null, and arguments!! throws if the
            // fragment has no arguments Bundle.
            return thisRef.arguments!!.getString(argumentName ?: property.name)
        }
    }

    /**
     * Property delegate used to hold a boolean argument instance
     */
    class BooleanArgumentDelegate(private val argumentName: String?) : ReadOnlyProperty<Fragment, Boolean> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): Boolean {
            // Same key rule as the String delegate. A missing key yields false, and the absence of
            // an arguments Bundle throws.
            return thisRef.arguments!!.getBoolean(argumentName ?: property.name)
        }
    }
}
