package flipboard.gui.section

import io.reactivex.functions.Predicate

/**
 * Keeps the section usage events of the presenter's own section.
 */
internal class FeedIdMatchPredicate(private val host: SectionViewPresenter) : Predicate<SectionRef> {
    override fun test(ref: SectionRef): Boolean = ref.sectionId == host.section.remoteId
}
