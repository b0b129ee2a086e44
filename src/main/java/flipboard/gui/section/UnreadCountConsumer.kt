/*
 * Adds each section reference's timestamp to the usage tracker's running sub-activity time,
 * reading the total and writing back the sum.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

internal class UnreadCountConsumer(private val host: SectionViewPresenter) : Consumer<SectionRef> {
    override fun accept(sectionRef: SectionRef) {
        host.usageTracker.setSubActivitiesTime(host.usageTracker.getSubActivitiesTime() + sectionRef.timestamp)
    }
}
