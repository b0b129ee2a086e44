/*
 * No-argument click action that first runs the caller's onSelect callback and then shows the
 * magazine action sheet for the stored section and magazine, passing along the navigation method
 * and source.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.Magazine
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

internal class EditSectionAction(private val onSelect: () -> Unit, private val activity: FlipboardActivity, private val section: Section, private val magazine: Magazine, private val navMethod: UsageEvent.MethodEventData, private val navFrom: String) : Function0<Unit> {
    override fun invoke() {
        onSelect.invoke()
        MagazineDialogs.showMagazineActionSheet(activity, section, magazine, navMethod, navFrom)
    }
}
