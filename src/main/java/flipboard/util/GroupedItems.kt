package flipboard.util

import flipboard.gui.section.Group
import flipboard.model.FeedItem

/** The items that none of [groups] (the laid-out pages) holds yet. */
fun Sequence<FeedItem>.withoutGroupedItems(groups: List<Group>): Sequence<FeedItem> {
    val grouped = HashSet<FeedItem>()
    groups.forEach { grouped.addAll(it.items) }
    return filterNot { it in grouped }
}
