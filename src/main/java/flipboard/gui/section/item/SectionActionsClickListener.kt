package flipboard.gui.section.item

import android.view.View
import flipboard.gui.PopupMenuHelper
import flipboard.gui.section.magazinegrid.SectionActionSheet
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.activity

/**
 * Shows the section's action sheet (add to / remove from home, delete) from the cover's section actions button.
 */
internal class SectionActionsClickListener(private val view: PostCoverItemView, private val section: Section) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = view.activity
        val popupMenu = PopupMenuHelper(activity, v)
        SectionActionSheet.showActions(popupMenu, activity, section, UsageEvent.MethodEventData.cover, "cover")
        popupMenu.show()
    }
}
