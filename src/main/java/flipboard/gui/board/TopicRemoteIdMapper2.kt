/*
 * Stateless function that maps a topic to its remote id.
 */
package flipboard.gui.board

import flipboard.model.TopicInfo

internal object TopicRemoteIdMapper2 : (TopicInfo) -> String {
    override fun invoke(topic: TopicInfo):String {
        return topic.remoteid
    }
}
