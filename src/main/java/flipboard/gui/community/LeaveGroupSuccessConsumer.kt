/*
 * When leaving a group succeeds, marks the section and holder as not joined and posts a
 * group-updated state event for the current user.
 */
package flipboard.gui.community

import flipboard.model.CommunityListResult
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class LeaveGroupSuccessConsumer(private val presenter: LeaveGroupDialogCallback,
                                         private val successRef: Ref.IntRef) : Consumer<CommunityListResult> {

    override fun accept(communityListResult: CommunityListResult) {
        // A value of 1 records success in the shared IntRef, which LeaveGroupUsageRunnable reads
        // when it reports.
        successRef.element = 1
        presenter.section.meta.setMember(false)
        presenter.holder.setJoined(false)
        FlipboardManager.instance.currentUser.stateEvents.post(UserSession.StateChangeEvent(UserSession.UserEventType.COMMUNITY_GROUP_UPDATED, FlipboardManager.instance.currentUser, null))
    }
}
