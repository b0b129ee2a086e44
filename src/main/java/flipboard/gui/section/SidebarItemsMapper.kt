/*
 * Builds a new list for each emission and has the owner fill it from the sidebar groups; a list is
 * returned even for empty input.
 */
package flipboard.gui.section

import flipboard.model.SidebarGroup
import io.reactivex.functions.Function

internal class SidebarItemsMapper(private val owner: ContentGuideSource) : Function<List<SidebarGroup>, List<ListItem>> {
    override fun apply(sidebarGroups: List<SidebarGroup>): List<ListItem> = mutableListOf<ListItem>().also { owner.appendSidebarItems(it, sidebarGroups) }
}
