/*
 * Forwards a selected topic to HomeCarouselSection.onTopicSelected, whether called directly or
 * invoked as a function.
 */
package flipboard.gui

import flipboard.model.TopicInfo

internal class TopicSelectionListener(private val presenter: HomeCarouselSection) : Function1<TopicInfo, Unit> {
    fun onTopicSelected(topic: TopicInfo) = presenter.onTopicSelected(topic)
    override fun invoke(p1: TopicInfo) = onTopicSelected(p1)
}
