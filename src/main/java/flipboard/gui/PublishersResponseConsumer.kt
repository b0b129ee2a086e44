/*
 * Sets a section's contributors from the content-guide group with id "publishers", one contributor
 * item per section in it; a missing group or section list yields an empty list.
 */
package flipboard.gui

import io.reactivex.functions.Consumer
import flipboard.model.flapresponse.ContentGuideResponse
import flipboard.service.Section

internal class PublishersResponseConsumer(private val section: Section) : Consumer<ContentGuideResponse> {
    override fun accept(response: ContentGuideResponse) {
        val publishersGroup = response.groups.find { it.groupid == "publishers" }
        section.contributors = publishersGroup?.sections?.map { Section.SectionContributorItem(it) } ?: emptyList()
    }
}
