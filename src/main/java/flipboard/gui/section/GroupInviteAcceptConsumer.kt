/*
 * After a group magazine invite is accepted, adds the first returned section to favorites and
 * fetches it with loading, tagged as a group invite acceptance.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.gui.board.MagazineDialogs
import flipboard.io.FavoritesManager
import flipboard.model.flapresponse.AcceptInviteResponse
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class GroupInviteAcceptConsumer(private val activity: FlipboardActivity) : Consumer<AcceptInviteResponse> {
    override fun accept(response: AcceptInviteResponse) {
        val s = response.results?.firstOrNull()
        // Nothing happens when results are null or empty, or when the response says nothing was
        // created.
        if (s != null && response.created) {
            val s1 = Section(s)
            MagazineDialogs.fetchMagazineWithLoading(FavoritesManager.addFavorite2(s1, "toc"), activity, s1, UsageEvent.EventDataType.group_magazine_invite_accept, UsageEvent.MethodEventData.group_magazine_invite_accept, "group_magazine_invite_accept", false)
        }
    }
}
