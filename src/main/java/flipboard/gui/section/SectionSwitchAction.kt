/*
 * Action that opens the holder's section by its remote id, tagged with the "fast_section_switcher"
 * source.
 */
package flipboard.gui.section

import flipboard.util.ActivityNavigator

internal class SectionSwitchAction(private val holder: ContentGuideSource) : () -> Unit {

    override fun invoke() {
        ActivityNavigator.openSectionIdScreen(holder.activity, holder.section.remoteId, "fast_section_switcher")
    }
}
