/*
 * Tests an item against a group filter. A group item matches only if all its children pass; null
 * children never match, and an empty child list matches.
 */
package flipboard.util

import flipboard.gui.section.Group
import flipboard.model.FeedItem

internal class GroupMatchPredicate(private val group: Group) : Function1<FeedItem, Boolean> {

    override fun invoke(item: FeedItem): Boolean {
        return if (item.isGroup()) {
            item.items?.all { GroupItemFilter(group)(it) } ?: false
        } else {
            GroupItemFilter(group)(item)
        }
    }
}
