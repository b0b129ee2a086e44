/*
 * Resolves every id, in order, into a list, and throws missingView's exception at the first id the
 * finder cannot find.
 */
package flipboard.gui

import kotlin.reflect.KProperty

internal class ViewListFinder<Key, out Value>(
    val viewIds: IntArray,
    val finder: Key.(Int) -> Value
) : Function2<Key, KProperty<*>, List<Value?>> {
    override fun invoke(t: Key, desc: KProperty<*>): List<Value?> {
        return viewIds.mapTo(ArrayList(viewIds.size)) { t.finder(it) ?: throw missingView(it, desc) }
    }
}
