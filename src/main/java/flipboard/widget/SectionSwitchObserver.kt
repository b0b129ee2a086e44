package flipboard.widget

import app.terms.g_2
import io.reactivex.functions.Consumer

internal class SectionSwitchObserver(private val manager: FlipboardWidgetManager): Consumer<g_2> {

    override fun accept(state: g_2) {
        manager.updateWidgets()
        manager.log.debug("switch user / reset section")
    }
}
