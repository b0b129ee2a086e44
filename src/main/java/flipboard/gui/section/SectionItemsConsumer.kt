/*
 * Rx consumer that replaces the owner adapter's items with each emitted list, then asks the
 * adapter to redraw every row.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

internal class SectionItemsConsumer<T>(private val owner: SectionAdHelper) : Consumer<List<ListItem>> {

    override fun accept(itemList: List<ListItem>) {
        owner.adapter.items = itemList
        owner.adapter.notifyDataSetChanged()
    }

}
