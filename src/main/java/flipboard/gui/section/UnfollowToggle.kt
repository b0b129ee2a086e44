package flipboard.gui.section

import flipboard.service.Section

/**
 * An "unfollow" row of the show-less menu was toggled: the section is unfollowed when the menu is confirmed.
 */
internal class UnfollowToggle(private val unfollowSections: MutableSet<Section>, private val section: Section) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            unfollowSections.add(section)
        } else {
            unfollowSections.remove(section)
        }
    }
}
