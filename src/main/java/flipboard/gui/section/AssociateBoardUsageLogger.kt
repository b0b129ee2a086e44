/*
 * Builds and submits a magazine associate_board usage event for each integer it receives. The
 * event marks the magazine as private or public and records the magazine, target and section ids.
 */
package flipboard.gui.section

import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class AssociateBoardUsageLogger(
    private val magazine: Section,
    private val targetId: String,
    private val section: Section,
) : Consumer<Int> {
    override fun accept(integer: Int) {
        UsageEvent.create(UsageEvent.EventAction.associate_board, UsageEvent.EventCategory.magazine).also {
            it.set(UsageEvent.CommonEventData.type, if (magazine.isPrivate) UsageEvent.EventDataType.private_mag else UsageEvent.EventDataType.public_mag)
            it.set(UsageEvent.CommonEventData.magazine_id, magazine.remoteId)
            it.set(UsageEvent.CommonEventData.target_id, targetId)
            it.set(UsageEvent.CommonEventData.section_id, section.remoteId)
            // The received integer is stored unchanged as the success value.
            it.set(UsageEvent.CommonEventData.success, integer)
        }.submit()
    }
}
