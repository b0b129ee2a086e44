package flipboard.gui.board

import flipboard.model.TopicInfo
import flipboard.model.flapresponse.SectionSearchResponse
import io.reactivex.functions.Consumer

/**
 * Converts the search result items to lightweight topic info results and hands them to the topic picker.
 */
internal class SearchResponseConsumer<T>(val owner: SearchQueryFunction<*, *>) : Consumer<SectionSearchResponse> {
    override fun accept(response: SectionSearchResponse) {
        val results = response.searchResultItems.map { item ->
            TopicInfo().apply {
                this.feedType = "topic"
                this.remoteid = item.remoteid as String
                this.title = item.title
            }
        }
        owner.board.contentView.post { owner.board.topicPickerCloud.setSearchResults(results) }
    }
}
