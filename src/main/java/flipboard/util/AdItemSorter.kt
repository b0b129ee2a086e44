/*
 * Splits feed items: any item whose ad holder has brand-safety keys goes into the shared
 * reference, so the last one wins, and every other item is appended to the list.
 */
package flipboard.util

import flipboard.model.FeedItem
import kotlin.jvm.internal.Ref

internal class AdItemSorter(private val adRef: Ref.ObjectRef<FeedItem?>,
                            private val nonAdItems: MutableList<FeedItem>) : kotlin.jvm.functions.Function1<FeedItem, Unit> {
    override fun invoke(it: FeedItem) {
        when {
            it.adHolder?.brandSafetyKeys != null -> adRef.element = it
            else -> nonAdItems.add(it)
        }
    }
}
