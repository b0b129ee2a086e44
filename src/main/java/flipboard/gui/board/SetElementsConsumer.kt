/*
 * For each incoming TOC section, resets the sliding title layout's elements from the adapter,
 * without reading the section itself.
 */
package flipboard.gui.board

import flipboard.model.TocSection
import io.reactivex.functions.Consumer

internal class SetElementsConsumer(
    private val adapter: HomeCarouselAdapter
) : Consumer<TocSection> {
    override fun accept(it: TocSection) {
        HomeCarouselAdapter.getSlidingTitleLayout(adapter).setElements(adapter)
    }
}
