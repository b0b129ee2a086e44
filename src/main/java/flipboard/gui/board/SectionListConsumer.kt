/*
 * Stores each emitted section list in the holder of its BoardsFetchFunction, replacing the
 * previous list.
 */
package flipboard.gui.board

import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionListConsumer(private val source: BoardsFetchFunction) : Consumer<List<Section>> {
    override fun accept(sections: List<Section>) {
        source.holder.element = sections
    }
}
