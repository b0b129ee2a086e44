package flipboard.gui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that look a view or a resource value up on first use and keep it:
 * `private val title: TextView by bindView(R.id.title)`, `val gap: Int by bindDimen(R.dimen.gap)`.
 */
object ViewBindings {
    @JvmStatic
    fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<Any?, V> = view.bindView(id)

    @JvmStatic
    fun <V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Any?, V> = activity.bindView(id)

    @JvmStatic
    fun bindColor(view: View, id: Int): ReadOnlyProperty<Any?, Int> = view.bindColor(id)

    @JvmStatic
    fun bindDimen(view: View, id: Int): ReadOnlyProperty<Any?, Int> = view.bindDimen(id)

    @JvmStatic
    fun bindDimension(view: View, id: Int): ReadOnlyProperty<Any?, Float> =
        Cached { view.resources.getDimension(id) }

    @JvmStatic
    fun bindString(view: View, id: Int): ReadOnlyProperty<Any?, String> = view.bindString(id)
}

/** Computes its value on first read and then keeps it. */
private class Cached<T>(private val lookup: (KProperty<*>) -> T) : ReadOnlyProperty<Any?, T> {
    private var done = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!done) {
            value = lookup(property)
            done = true
        }
        return value as T
    }
}

private fun <V : View> find(id: Int, property: KProperty<*>, finder: (Int) -> View?): V {
    @Suppress("UNCHECKED_CAST")
    return finder(id) as V? ?: throw missingView(id, property)
}

/** The error for a bound view that the layout lacks. */
internal fun missingView(id: Int, property: KProperty<*>): IllegalStateException =
    IllegalStateException("View ID $id for '${property.name}' not found.")

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<Any?, V> = Cached { find(id, it) { i -> findViewById<View>(i) } }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Any?, V> = Cached { find(id, it) { i -> findViewById<View>(i) } }

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Any?, V> = Cached { find(id, it) { i -> findViewById<View>(i) } }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<Any?, V> =
    Cached { find(id, it) { i -> itemView.findViewById<View>(i) } }

/** Same as [bindView], under the short name some screens use. */
fun <V : View> Activity.bind(id: Int): ReadOnlyProperty<Any?, V> = bindView(id)

fun <V : View> View.bind(id: Int): ReadOnlyProperty<Any?, V> = bindView(id)

fun View.bindString(id: Int): ReadOnlyProperty<Any?, String> = Cached { context.getString(id) }

fun Context.bindString(id: Int): ReadOnlyProperty<Any?, String> = Cached { getString(id) }

fun RecyclerView.ViewHolder.bindString(id: Int): ReadOnlyProperty<Any?, String> = itemView.bindString(id)

fun View.bindDimen(id: Int): ReadOnlyProperty<Any?, Int> = Cached { resources.getDimensionPixelSize(id) }

fun Context.bindDimen(id: Int): ReadOnlyProperty<Any?, Int> = Cached { resources.getDimensionPixelSize(id) }

fun RecyclerView.ViewHolder.bindDimen(id: Int): ReadOnlyProperty<Any?, Int> = itemView.bindDimen(id)

fun View.bindColor(id: Int): ReadOnlyProperty<Any?, Int> = Cached { ContextCompat.getColor(context, id) }

fun Context.bindColor(id: Int): ReadOnlyProperty<Any?, Int> = Cached { ContextCompat.getColor(this, id) }

fun RecyclerView.ViewHolder.bindColor(id: Int): ReadOnlyProperty<Any?, Int> = itemView.bindColor(id)

fun View.bindInteger(id: Int): ReadOnlyProperty<Any?, Int> = Cached { resources.getInteger(id) }

fun Context.bindInteger(id: Int): ReadOnlyProperty<Any?, Int> = Cached { resources.getInteger(id) }

/** Same as [bindDimen]: the dimension in whole pixels. */
fun View.bindDimenPixelSize(id: Int): ReadOnlyProperty<Any?, Int> = bindDimen(id)

/** Same as [bindView] on the holder's item view. */
fun <V : View> RecyclerView.ViewHolder.findView(id: Int): ReadOnlyProperty<Any?, V> = bindView(id)

/** The holder's views of the given ids, in that order, looked up on first use. */
fun <V : View> RecyclerView.ViewHolder.findViews(vararg ids: Int): ReadOnlyProperty<Any?, List<V>> =
    Cached { property -> ids.map { id -> find<V>(id, property) { i -> itemView.findViewById<View>(i) } } }

/** The string resource, looked up on first use. */
fun Context.lazyString(id: Int): ReadOnlyProperty<Any?, String> = bindString(id)
