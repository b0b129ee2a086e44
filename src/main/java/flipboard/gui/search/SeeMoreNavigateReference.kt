/*
 * Function reference with arity 1, bound to a SearchView2, that describes itself as
 * seeMoreNavigate taking a String. It logs a more tap for that category and then selects the
 * view's tab for the same category, in that order.
 */
package flipboard.gui.search

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SeeMoreNavigateReference(receiver: SearchView2) : FunctionReference(1, receiver), (String) -> Any? {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SearchView2::class.java)
    override val name: String
        get() = "seeMoreNavigate"
    override fun getSignature(): String =
        "seeMoreNavigate(Ljava/lang/String;)V"

    override fun invoke(p1: String) {
        (receiver as SearchView2).run { logMoreTapped(p1); selectTabByCategory(p1) }
    }
}
