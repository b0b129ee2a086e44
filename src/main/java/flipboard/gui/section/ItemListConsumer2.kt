/*
 * Replaces the adapter's whole item list with each emission and redraws it with a full data-set
 * change.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

internal class ItemListConsumer2(private val owner: ContentGuideSource) : Consumer<List<ListItem>> {
    override fun accept(list: List<ListItem>) {
        owner.adapter.items = list
        owner.adapter.notifyDataSetChanged()
    }
}
