/*
 * Lookup used as a property delegate: calls finder with the stored id and throws missingView's
 * exception when the finder yields null.
 */
package flipboard.gui

import kotlin.reflect.KProperty

internal class RequiredViewFinder<Key, out Value>(
    val finder: Key.(Int) -> Value,
    val viewId: Int
) : Function2<Key, KProperty<*>, Value> {
    override fun invoke(t: Key, desc: KProperty<*>) = t.finder(viewId) ?: throw missingView(viewId, desc)
}
