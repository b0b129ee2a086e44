/*
 * Builds a plain-text description for a section cover from a boards response, naming up to three
 * subtopic titles from the first result and falling back to the section's own title.
 */
package flipboard.gui.section

import app.resources.StringIds
import app.util.DisplayUtils
import app.util.Formatter2
import io.reactivex.functions.Consumer
import flipboard.model.BoardsResponse

class TopicDescriptionConsumer<T>(private val view: SectionAdHelper) : Consumer<BoardsResponse> {
    override fun accept(topBoards: BoardsResponse) {
        val description: CharSequence
        // first() throws on an empty results list, and take(3) caps the subtopics, so five
        // subsections still give three titles.
        val subTopics = topBoards.results.first().subsections.take(3)
        when (subTopics.size) {
            3 -> description = Formatter2.format(view.context.resources.getString(StringIds.stories_about_3_topics_and_more_html_format),
                    subTopics[0].title, subTopics[1].title, subTopics[2].title)
            2 -> description = Formatter2.format(view.context.resources.getString(StringIds.stories_about_2_topics_and_more_html_format),
                    subTopics[0].title, subTopics[1].title)
            else -> description = Formatter2.format(view.context.resources.getString(StringIds.stories_about_1_topic_and_more_html_format),
                    view.section.title)
        }
        // The formatted text is parsed as HTML and then flattened to a string, so the markup is
        // dropped and only plain text reaches the cover.
        view.sectionCoverView().setDescription(DisplayUtils.fromHtml(description).toString())
    }
}
