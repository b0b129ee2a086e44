/*
 * Builds and submits a leave_group usage event with the section's type and id, the holder's
 * navigation source and a success value. The success value is whatever the shared IntRef holds at
 * run time, so success is reported only if LeaveGroupSuccessConsumer ran first.
 */
package flipboard.gui.community

import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class LeaveGroupUsageRunnable(private val presenter: LeaveGroupDialogCallback,
                                       private val successRef: Ref.IntRef) : Action {

    override fun run() {
        val usageEvent = UsageEvent.create(UsageEvent.EventAction.leave_group, UsageEvent.EventCategory.social)
        usageEvent.set(UsageEvent.CommonEventData.type, presenter.section.sectionType)
        usageEvent.set(UsageEvent.CommonEventData.section_id, presenter.section.remoteId)
        usageEvent.set(UsageEvent.CommonEventData.success, successRef.element)
        usageEvent.set(UsageEvent.CommonEventData.nav_from, presenter.holder.navFrom)
        usageEvent.submit()
    }
}
