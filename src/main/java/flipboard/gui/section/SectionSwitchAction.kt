package flipboard.gui.section

import flipboard.util.ActivityNavigator

internal class SectionSwitchAction(private val holder: SectionHolder) : () -> Unit {

    override fun invoke() {
        ActivityNavigator.openSectionById(holder.owner.activity, holder.owner.section.remoteId, "fast_section_switcher")
    }
}
