/*
 * Logs a pagebox display for the section. If the iterator has another recommendation, it fades the
 * given row out over 300 ms, and FadeInAnimatorListener then swaps in the new item and fades it
 * back.
 */
package flipboard.gui.community

import android.view.animation.AccelerateDecelerateInterpolator
import app.usage.UsageEvents
import flipboard.service.Section

internal class ItemFadeOutAction(val itemView: FollowDiscoveryListItemView,
                                 val listView: FollowDiscoveryListView,
                                 val iterator: IteratorNextFunction,
                                 val section: Section): Function1<FollowDiscoveryListItemView, Unit> {
    override fun invoke(itemView: FollowDiscoveryListItemView) {
        UsageEvents.logPageboxDisplay(section.remoteId, "pageboxList", "recommended_profiles", 1)
        // Once the iterator is exhausted, the row keeps its current item and does not fade.
        iterator.invoke()?.let {
            itemView.animate().alpha(0.0f).setDuration(300L).setInterpolator(AccelerateDecelerateInterpolator()).setListener(FadeInAnimatorListener(it, itemView)).start()
        }
    }
}
