/*
 * Zero-argument function reference bound to a SearchView2 that describes itself as reachEndOfList.
 * Invoking it makes the view load further section results, presumably when its list has scrolled
 * to the end.
 */
package flipboard.gui.search

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ReachEndOfListReference(receiver: SearchView2) : FunctionReference(0, receiver), () -> Any? {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SearchView2::class.java)
    override val name: String
        get() = "reachEndOfList"
    override fun getSignature(): String =
        "reachEndOfList()V"

    override fun invoke() {
        (receiver as SearchView2).loadSectionResults()
    }

}
