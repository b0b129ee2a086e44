/*
 * Reads the cached sidebar groups for a section remoteId from ItemCache's sidebar store, and
 * returns an empty list when none are stored.
 */
package flipboard.io

import io.reactivex.functions.Function
import flipboard.model.SidebarGroup

internal object SidebarGroupsLoader : Function<String, List<SidebarGroup>> {

    override fun apply(sectionRemoteId: String): List<SidebarGroup> {
        return ItemCache.sidebarPersister.get(sectionRemoteId, SidebarGroupListType().type) ?: emptyList()
    }
}
