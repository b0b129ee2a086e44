/*
 * Wraps an action so that invoking it runs the action, then calls showSectionBottomSheet with the
 * stored activity, section, usage data and reason. If the action throws, the sheet call is
 * skipped.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

internal class TrackedActionWithDefaults(private val action: () -> Unit,
                                        private val activity: FlipboardActivity,
                                        private val section: Section,
                                        private val usageSection: UsageEvent.MethodEventData,
                                        private val usageReason: String) : () -> Unit {
    override fun invoke() {
        action()
        showSectionBottomSheet(activity, section, usageSection, usageReason)
    }
}
