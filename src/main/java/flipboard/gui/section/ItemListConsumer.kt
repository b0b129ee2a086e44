/*
 * Replaces the adapter's items with each emitted list, then tells the adapter to redraw
 * everything.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

class ItemListConsumer(private val owner: SectionAdHelper): Consumer<List<ListItem>> {
    override fun accept(itemList: List<ListItem>) {
        owner.itemAdapter().items = itemList
        owner.itemAdapter().notifyDataSetChanged()
    }
}
