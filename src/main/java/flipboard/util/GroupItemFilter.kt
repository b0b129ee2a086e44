/*
 * Predicate that keeps a feed item only when BrandSafetyChecker finds it brand safe for the
 * wrapped group.
 */
package flipboard.util

import flipboard.gui.section.Group
import flipboard.model.FeedItem

internal class GroupItemFilter(private val group: Group) : (FeedItem) -> Boolean {
    override operator fun invoke(o: FeedItem): Boolean {
        return BrandSafetyChecker.isBrandSafeForGroup(o, group)
    }
}
