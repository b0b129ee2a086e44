package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** The carousel menu's "edit board": closes the menu and shows the board's edit sheet. */
internal class EditBoardAction(
    private val onSelect: () -> Unit,
    private val activity: FlipboardActivity,
    private val section: Section,
    private val navMethod: UsageEvent.MethodEventData,
    private val navFrom: String
) : () -> Unit {
    override fun invoke() {
        onSelect()
        showSectionEditSheet(activity, section, navMethod, navFrom)
    }
}
