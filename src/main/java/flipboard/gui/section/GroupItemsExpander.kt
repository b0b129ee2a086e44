/*
 * Flattening function: a group item that is not a storyboard is replaced by its children, each
 * linked back through parentGroup, and the reference records the latest such group; any other item
 * passes through as a one-item sequence.
 */
package flipboard.gui.section

import flipboard.model.FeedItem
import kotlin.jvm.internal.Ref

internal class GroupItemsExpander(private val itemRef: Ref.ObjectRef<FeedItem?>) : (FeedItem) -> Sequence<FeedItem> {

    override fun invoke(item: FeedItem): Sequence<FeedItem> {
        return when {
             item.isGroup() && !item.isStoryBoard -> {
                 itemRef.element = item
                 item.items?.forEach { it.parentGroup = item }
                 // A group whose items are null yields an empty sequence.
                 item.items?.asSequence() ?: emptySequence()
             }
             else -> sequenceOf(item)
         }
    }
}
