/*
 * Acts as a callable reference to the search view's see-more search. Invoking it logs the tap with
 * the first argument, then fetches typeahead results with all three arguments. The owner, name and
 * signature describe that member for reflection.
 */
package flipboard.gui.search

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SeeMoreSearchReference(searchView: SearchView2) : FunctionReference(3, searchView), (String, String, Int) -> Any? {
    override fun invoke(p1: String, p2: String, p3: Int) {
        (receiver as SearchView2).run { logMoreTapped(p1); fetchTypeahead(p1, p2, p3) }
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchView2::class.java)
    }

    /**
     * Describes two strings and an int returning void, matching invoke's parameters.
     */
    override fun getSignature(): String {
        return "seeMoreSearch(Ljava/lang/String;Ljava/lang/String;I)V"
    }

    override val name: String
        get() = "seeMoreSearch"
}
