package flipboard.gui.community

import flipboard.model.SidebarGroup
import io.reactivex.functions.Function

// Keeps the magazine groups that are rendered in the sidebar and have items.
object SidebarMagazineFilter : Function<List<SidebarGroup>, List<SidebarGroup>> {

    override fun apply(sidebarGroups: List<SidebarGroup>): List<SidebarGroup> {
        val groups = ArrayList<SidebarGroup>()
        for (group in sidebarGroups) {
            val isGroup = group.usageType == "magazines"
                    && group.renderHints.any { it.type == "sidebar" }
                    && group.items != null
            if (isGroup) {
                groups.add(group)
            }
        }
        return groups
    }
}
