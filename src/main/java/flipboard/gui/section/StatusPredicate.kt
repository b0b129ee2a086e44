package flipboard.gui.section

import io.reactivex.functions.Predicate

/**
 * Lets events through only while the presenter's paginator is active.
 */
internal class StatusPredicate(private val host: SectionViewPresenter) : Predicate<Any> {
    override fun test(it: Any): Boolean {
        return host.paginator.entered
    }
}
