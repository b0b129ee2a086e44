/*
 * Ignores the incoming list and switches to the section's sidebar group stream, observed on the
 * computation scheduler and mapped by SidebarGroupMapper into list items.
 */
package flipboard.gui.section

import io.reactivex.Observable
import app.util.observeOnComputation

class ItemListLoader<T, R>(private val owner: SectionAdHelper): io.reactivex.functions.Function<List<ListItem>, Observable<List<ListItem>>> {
    override fun apply(itemList: List<ListItem>): Observable<List<ListItem>> {
        return owner.section.observeSidebarGroups().observeOnComputation().map(SidebarGroupMapper(owner))
    }
}
