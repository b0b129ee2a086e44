/*
 * Subscriber for a contributors response: on success it stores the contributor list on the section
 * and posts a section-saved event on the shared bus, and it ignores unsuccessful responses.
 */
package flipboard.service

import flipboard.model.flapresponse.ContributorsResponse
import app.rx.ImageSubscriber

class ContributorsCallback internal constructor(private val section: Section) : ImageSubscriber<ContributorsResponse>() {
    override fun onNext(contributorsResponse: ContributorsResponse) {
        if (contributorsResponse.success) {
            section.updateContributors(contributorsResponse.contributors)
            Section.eventBus.post(Section.SectionEvent.SectionSavedEvent(section))
        }
    }
}
