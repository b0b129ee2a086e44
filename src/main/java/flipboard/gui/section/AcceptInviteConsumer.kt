/*
 * Reacts to a successful invite acceptance by refreshing a stale current user, fetching their
 * magazines and then signalling through callback that the section is ready.
 */
package flipboard.gui.section

import flipboard.model.flapresponse.AcceptInviteResponse
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class AcceptInviteConsumer(val section: Section, val callback : ((Boolean) -> Unit?)?) : Consumer<AcceptInviteResponse> {
    override fun accept(response: AcceptInviteResponse) {
        if (FlipboardManager.instance.currentUser.needsRefresh(System.currentTimeMillis())) {
            FlipboardManager.instance.currentUser.refreshUserState()
            FlipboardManager.instance.currentUser.refresh()
        }
        FlipboardManager.instance.currentUser.fetchMagazines()
        // When non-cover items are already loaded, callback gets true at once; otherwise a
        // SectionEndObserver holding this consumer is registered before the forced feed update
        // starts, so it can see that update's events.
        if (section.hasNonCoverItems()) {
            callback?.invoke(true)
        } else {
            section.addObserver(SectionEndObserver(this))
            FeedUpdater.updateFeed(section, true)
        }
    }
}
