/*
 * Serves as an Rx mapping step for a chosen Section. It logs a successful exit usage event for
 * that section, then favorites it and hands each result to a BoardCreationSubscriber.
 */
package flipboard.gui

import flipboard.model.TopicInfo
import flipboard.service.Section
import flipboard.io.FavoritesManager
import flipboard.util.FirstLaunchManager
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.Observable
import io.reactivex.functions.Function

class BoardCreationLoader(val owner: HomeCarouselSection, val topicInfo: TopicInfo) : Function<Section, Observable<List<Section>>> {
    override fun apply(section: Section): Observable<List<Section>> {
        FirstLaunchManager.createCategoryEvent(UsageEvent.EventAction.exit)
                .set(UsageEvent.CommonEventData.section_id, section.remoteId)
                .set(UsageEvent.CommonEventData.success, 1)
                .submit()
        // Because doOnNext runs the subscriber only as a side effect, the favorites list still
        // flows downstream unchanged.
        return FavoritesManager.addFavorite2(section, "board_creation")
                .doOnNext(BoardCreationSubscriber(this, section))
    }
}
