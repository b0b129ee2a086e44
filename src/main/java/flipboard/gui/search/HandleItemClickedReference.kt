/*
 * Function reference with arity 2, bound to a SearchView2, that describes itself through
 * reflection as handleOnItemClicked taking an Int and a SearchResultItem. Invoking it with a
 * position and an item passes both to openItem on the bound view.
 */
package flipboard.gui.search

import flipboard.model.SearchResultItem
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HandleItemClickedReference(receiver: SearchView2) : FunctionReference(2, receiver), (Int, SearchResultItem) -> Any? {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SearchView2::class.java)
    override val name: String
        get() = "handleOnItemClicked"
    override fun getSignature(): String =
        "handleOnItemClicked(ILflipboard/model/SearchResultItem;)V"

    override fun invoke(p1: Int, p2: SearchResultItem) {
        (receiver as SearchView2).openItem(p1, p2)
    }
}
