/*
 * Two-argument lambda bound to a SearchView2. It forwards a query and its navigation source to
 * startSearch on that view.
 */
package flipboard.gui.search

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class QueryNavigateFunction(private val owner: SearchView2) : Lambda<Unit>(2), Function2<String, String, Unit> {
    override fun invoke(query: String, navFrom: String) {
        owner.startSearch(query, navFrom)
    }
}
