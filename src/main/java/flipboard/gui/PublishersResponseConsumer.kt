package flipboard.gui

import e.b.d.e_2
import flipboard.model.flapresponse.ContentGuideResponse
import flipboard.service.Section

internal class PublishersResponseConsumer(private val section: Section) : e_2<ContentGuideResponse> {
    override fun accept(response: ContentGuideResponse) {
        val publishersGroup = response.groups.find { it.groupid == "publishers" }
        section.contributors = publishersGroup?.sections?.map { Section.SectionContributorItem(it) } ?: emptyList()
    }
}
