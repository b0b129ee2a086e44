/*
 * A consumer that ignores the emitted value. Each time it runs, it logs one section edit of the
 * stored event type with the stored usage data and source.
 */
package flipboard.gui.board

import io.reactivex.functions.Consumer
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

internal class BoardEventConsumer2<T>(
        private val section: Section,
        private val eventType: UsageEvent.EventDataType,
        private val data: UsageEvent.MethodEventData,
        private val navFrom: String) : Consumer<Any> {

    override fun accept(nullIgnored: Any?) {
        MagazineDialogs.logSectionEdit(section, eventType, data, navFrom, 1)
    }
}
