/*
 * Maps a topic to its remote id string.
 */
package flipboard.gui.board

import flipboard.model.TopicInfo

internal object RemoteIdSelector : Function1<TopicInfo, String> {
    override fun invoke(it: TopicInfo): String {
        return it.remoteid
    }
}
