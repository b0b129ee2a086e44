/*
 * On each loaded source list, enables create only if the list is non-empty, and stores the
 * sources' remote ids on the activity.
 */
package flipboard.createMagazine

import app.selnelix.SourceItem

internal class SourcesLoadedCallback(val activity: CreateCustomMagazineActivity) : Function1<List<SourceItem>, Unit> {

    override fun invoke(sources: List<SourceItem>) {
        activity.setCreateEnabled(sources.isNotEmpty())
        activity.remoteIds = sources.map { it.remoteId }
    }
}
