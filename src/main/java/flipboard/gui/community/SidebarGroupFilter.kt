/*
 * Keeps, in their original order, only the sidebar groups whose usage type is "magazines", that
 * have a render hint of type "sidebar", and whose items are not null.
 */
package flipboard.gui.community

import flipboard.model.SidebarGroup

internal object SidebarGroupFilter : io.reactivex.functions.Function<List<SidebarGroup>, List<SidebarGroup>> {
    override fun apply(sidebarGroups: List<SidebarGroup>): List<SidebarGroup> {
        val filtered = mutableListOf<SidebarGroup>()
        for (group in sidebarGroups) {
            if (group.usageType == "magazines" && group.renderHints.any { it.type == "sidebar" } && group.items != null) {
                filtered.add(group)
            }
        }
        return filtered
    }
}
