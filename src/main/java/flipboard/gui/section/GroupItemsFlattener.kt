/*
 * Flattens a group into feed items: an item of type "list" is replaced by its referred-by items,
 * or dropped when it has none, and all other items keep their order.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

object GroupItemsFlattener : (Group) -> List<FeedItem> {
    override fun invoke(group: Group): List<FeedItem> {
        val items = mutableListOf<FeedItem>()
        for (groupItem in group.items) {
            if (groupItem.isType("list")) {
                val referredByItems = groupItem.getReferredByItems()
                if (referredByItems != null) {
                    items.addAll(referredByItems)
                }
            } else {
                items.add(groupItem)
            }
        }
        return items
    }
}
