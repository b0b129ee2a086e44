package flipboard.gui.section

import app.util.Observer
import flipboard.service.FlipboardManager
import flipboard.service.Section

/**
 * Waits for the section's end message, then stops observing and posts a [CompletionCallback].
 */
class SectionEndObserver internal constructor(internal val owner: AcceptInviteConsumer) : Observer<Section, Section.SectionMessage, Any> {
    override fun update(observable: Section, msg: Section.SectionMessage, o: Any) {
        if (msg != Section.SectionMessage.END_UPDATE) {
            return
        }
        observable.removeObserver(this)
        FlipboardManager.instance.post(Runnable(CompletionCallback(this)))
    }
}
