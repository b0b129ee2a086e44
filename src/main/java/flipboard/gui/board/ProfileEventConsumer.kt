/*
 * Updates the profile page on each user-session event. Every event rechecks the confirm-email
 * header. A sections change sets the follow metric to the user's section count minus one, so 5
 * sections show 4. A UserFeedSection rebinds the header's account.
 */
package flipboard.gui.board

import flipboard.service.FlipboardManager
import flipboard.service.UserEvent
import flipboard.service.UserFeedSection
import flipboard.service.SectionsChangedEvent
import io.reactivex.functions.Consumer

internal class ProfileEventConsumer(private val profileView: ProfilePageView) : Consumer<UserEvent> {
    override fun accept(event: UserEvent) {
        profileView.showConfirmEmailHeader()
        if (event is SectionsChangedEvent) {
            profileView.metricBar.updateMetricValue("follow", FlipboardManager.instance.userSections.size - 1)
        } else if (event is UserFeedSection) {
            profileView.profileHeaderView.bindAccount(profileView.context)
        }
    }
}
