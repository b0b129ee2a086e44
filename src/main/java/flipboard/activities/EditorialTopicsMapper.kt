/*
 * Rx mapping step that takes the editorial results out of a recommended-boards response, giving an
 * empty list when they are null.
 */
package flipboard.activities

import flipboard.model.TopicInfo
import flipboard.model.flapresponse.RecommendedBoards
import io.reactivex.functions.Function

internal object EditorialTopicsMapper : Function<RecommendedBoards, List<TopicInfo>> {
    override fun apply(it: RecommendedBoards): List<TopicInfo> {
        return it.editorialResults ?: emptyList()
    }
}
