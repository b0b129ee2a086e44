/*
 * Handles a session state change by fetching all boards on the IO scheduler and passing them
 * through a BoardSectionResolver built from the event's section and extras. When the stream
 * completes, it opens the create-magazine flow for that section, using extra1 as the title.
 */
package flipboard.gui

import app.util.subscribeOnIo
import app.rx.ImageSubscriber
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import io.reactivex.functions.Consumer

internal class ContentSectionConsumer<T : Any>(val owner: HomeCarouselSection) : Consumer<UserSession.StateChangeEvent> {

    override fun accept(stateEvent: UserSession.StateChangeEvent) {
        val remoteId = stateEvent.extra1
        // extra1 is used by both the resolver and the magazine title, so a null or blank value
        // stops here before any network call.
        if (remoteId.isNullOrBlank()) {
            return
        }

        val finalSection = stateEvent.section
        val ownerId = stateEvent.extra2

        FlipboardManager.getCurrentInstance().flapClient2.getAllBoards2()
                .subscribeOnIo()
                .flatMap(BoardSectionResolver(remoteId, finalSection, ownerId))
                .doOnComplete(MagazineCreateAction(this@ContentSectionConsumer, finalSection, remoteId))
                .subscribe(ImageSubscriber())
    }
}
