package flipboard.gui.section

import flipboard.service.UserSession
import io.reactivex.functions.Consumer

/**
 * The user removed a magazine or board: closes the screen if it shows that section.
 */
internal class SectionRemovedConsumer(private val fragment: SectionFragment) : Consumer<UserSession.StateChangeEvent> {
    override fun accept(event: UserSession.StateChangeEvent) {
        val current = fragment.currentSection
        if (current != null && event.section == current) {
            fragment.flipboardActivity?.finish()
        }
    }
}
