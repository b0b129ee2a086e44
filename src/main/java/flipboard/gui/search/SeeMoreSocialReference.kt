/*
 * Function reference with arity 2, bound to a SearchView2, that describes itself as seeMoreSocial
 * taking a String and an Int. Invoking it passes both values to loadMoreItems on the view.
 */
package flipboard.gui.search

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SeeMoreSocialReference(receiver: SearchView2) : FunctionReference(2, receiver), (String, Int) -> Any? {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SearchView2::class.java)
    override val name: String
        get() = "seeMoreSocial"
    override fun getSignature(): String =
        "seeMoreSocial(Ljava/lang/String;I)V"

    override fun invoke(p1: String, p2: Int) {
        (receiver as SearchView2).loadMoreItems(p1, p2)
    }
}
