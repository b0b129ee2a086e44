/*
 * Passes only TOC sections whose remote id is among the adapter's section ids.
 */
package flipboard.gui.board

import flipboard.model.TocSection
import io.reactivex.functions.Predicate

internal class RemoteIdFilter(private val adapter: HomeCarouselAdapter) : Predicate<TocSection> {
    override fun test(section: TocSection): Boolean {
        return HomeCarouselAdapter.getSectionIds(adapter).contains(section.remoteid)
    }
}
