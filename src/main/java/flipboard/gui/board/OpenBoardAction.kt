/*
 * List-item action that shows the delete-section alert, passing the section, its title, the usage
 * event data and the source name.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder

internal class OpenBoardAction(
        private val activity: FlipboardActivity,
        private val section: Section,
        private val eventData: UsageEvent.MethodEventData,
        private val sourceName: String
) : (ActionListItemHolder) -> Unit {
    /**
     * The clicked holder is ignored; every argument comes from the constructor.
     */
    override fun invoke(holder: ActionListItemHolder) {
        showDeleteSectionAlert(section, activity, section.title, eventData, sourceName)
    }
}
