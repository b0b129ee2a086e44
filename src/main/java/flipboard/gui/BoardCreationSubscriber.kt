/*
 * Runs once for each favorites list emitted after a board is favorited. It ignores the list itself
 * and records only the section captured at construction.
 */
package flipboard.gui

import flipboard.service.Section
import flipboard.util.LoginManager
import io.reactivex.functions.Consumer

class BoardCreationSubscriber(private val owner: BoardCreationLoader, private val section: Section) : Consumer<List<Section>> {
    override fun accept(list: List<Section>) {
        val scrollLocked = owner.owner.scrollLocked
        if (scrollLocked) {
            LoginManager.onFirstLaunch("firstlaunch")
        }
        // The flag is true only when the topic info is a topic whose customizationType is not
        // "none".
        owner.owner.addNewlyAdded(HomeCarouselSection.NewlyAddedSection(section.remoteId,
                owner.topicInfo.isTopic && owner.topicInfo.customizationType != "none"))
    }
}
