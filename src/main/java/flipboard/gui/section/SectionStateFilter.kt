package flipboard.gui.section

import flipboard.service.Section
import io.reactivex.functions.Predicate

/**
 * Lets through only the state that ends a section load.
 */
class SectionStateFilter<T> : Predicate<Section.FetchEvent> {
    override fun test(it: Section.FetchEvent): Boolean {
        return (it is Section.FetchEvent.FetchEndedEvent)
    }

    companion object {
        @JvmField
        val instance = SectionStateFilter<Any>()
    }
}
