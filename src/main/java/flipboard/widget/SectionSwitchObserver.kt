/*
 * On every terms-of-use state emission, rebuilds the manager's widget updaters and then logs the
 * switch.
 */
package flipboard.widget

import app.terms.TermsState
import io.reactivex.functions.Consumer

internal class SectionSwitchObserver(private val manager: FlipboardWidgetManager): Consumer<TermsState> {

    override fun accept(state: TermsState) {
        manager.updateWidgets()
        manager.log.debug("switch user / reset section")
    }
}
