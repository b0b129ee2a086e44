package flipboard.gui

import flipboard.service.Section
import io.reactivex.functions.Consumer

/**
 * Once the user's favorite sections are loaded: hands them to the carousel, shows the page of [remoteId] (when given and present), then runs
 * [action].
 */
internal class BoardsLoadedConsumer(
    private val owner: HomeCarouselSection,
    private val remoteId: String?,
    private val action: (() -> Unit)?
) : Consumer<List<Section>> {
    override fun accept(sections: List<Section>) {
        owner.carouselAdapter.setFavorites(sections)
        if (remoteId != null) {
            val position = owner.carouselAdapter.findPositionOfSection(remoteId, logIfMissing = false)
            if (position >= 0) {
                owner.viewPager.setCurrentItem(position, false)
            }
        }
        action?.invoke()
    }
}
