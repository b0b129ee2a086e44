/*
 * Handles the leave-group confirmation dialog. Both buttons log a click event, and confirming also
 * asks the server client to leave the section's community group. The request runs on the io
 * scheduler, is bound to the activity, and its result is observed on the main thread. There, the
 * success, error and final-usage handlers take over.
 */
package flipboard.gui.community

import android.support.v4.app.DialogFragment
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.bindTo
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class LeaveGroupDialogCallback(internal val dialog: ListDialogFragment, internal val holder: CommunityJoinButton, private val message: String, internal val section: Section) : BaseDialogListener() {

    /**
     * Sets method to tap_cancel by default; the positive path overwrites it with tap_leave before
     * submitting.
     */
    private fun createUsageEvent() = UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general).apply {
        set(UsageEvent.CommonEventData.method, "tap_cancel")
        set(UsageEvent.CommonEventData.type, "leave_group_dialog")
        set(UsageEvent.CommonEventData.section_id, section.remoteId)
        set(UsageEvent.CommonEventData.nav_from, holder.navFrom)
    }

    override fun onNegativeClick(dialog: DialogFragment) = createUsageEvent().submit()

    override fun onPositiveClick(dialog: DialogFragment) {
        val clickUsageEvent = createUsageEvent().apply { set(UsageEvent.CommonEventData.method, "tap_leave") }
        clickUsageEvent.submit()
        // Starts at zero and is shared by the success consumer and the final runnable, so both
        // work on one counter.
        val success = Ref.IntRef().apply { element = 0 }

        FlipboardManager.instance.flapClient.client
            .leaveCommunityGroup(section.meta.joinTarget)
            .subscribeOn(Schedulers.io())
            .bindTo(holder.activity)
            .observeOnMainThread()
            .doOnNext(LeaveGroupSuccessConsumer(this, success))
            .doOnError(LeaveGroupErrorConsumer(this))
            .doFinally(LeaveGroupUsageRunnable(this, success))
            .subscribe(ImageSubscriber())
    }
}
