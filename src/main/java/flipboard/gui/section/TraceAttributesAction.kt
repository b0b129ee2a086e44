/*
 * Tags a performance trace with the presenter's paginator load source, a fixed bottom-nav UI type
 * and the current favorite section count as text.
 */
package flipboard.gui.section

import com.google.firebase.perf.metrics.Trace
import flipboard.io.FavoritesManager

internal class TraceAttributesAction(private val host: CarouselTraceConsumer) : (Trace) -> Unit {
    override fun invoke(trace: Trace) {
        trace.putAttribute("content_source", host.host.paginator.loadSource)
        trace.putAttribute("ui_type", "Bottom Nav")
        trace.putAttribute("favorite_count", FavoritesManager.sectionCount.toString())
    }
}
