/*
 * Maps sidebar groups to list items by having the owner append them to a fresh mutable list, which
 * is then returned.
 */
package flipboard.gui.section

import flipboard.model.SidebarGroup
import io.reactivex.functions.Function

internal class SidebarGroupMapper(private val owner: ContentGuideSource) : Function<List<SidebarGroup>, List<ListItem>> {
    override fun apply(sidebarGroups: List<SidebarGroup>): List<ListItem> = mutableListOf<ListItem>().apply {
        owner.appendSidebarItems(this, sidebarGroups)
    }
}
