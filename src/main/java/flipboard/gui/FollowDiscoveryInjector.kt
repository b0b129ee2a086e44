package flipboard.gui

import flipboard.service.Section
import kotlin.jvm.internal.Ref

/**
 * Called as the user moves within a carousel section ([position] 0 = its cover, 1 = inside it): shows the carousel
 * header on the cover and hides it inside the section, tracking the current state in [headerVisible].
 */
internal class FollowDiscoveryInjector(
    private val owner: HomeCarouselSection,
    private val headerVisible: Ref.BooleanRef
) : Function2<Section, Float, Unit> {
    override fun invoke(section: Section, position: Float) {
        val visible = position <= 0f
        if (visible != headerVisible.element) {
            headerVisible.element = visible
            owner.setHeaderVisible(visible)
        }
    }
}
