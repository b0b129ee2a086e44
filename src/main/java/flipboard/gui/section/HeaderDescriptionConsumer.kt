/*
 * Receives a description string and shows it on the owner's section cover view.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

class HeaderDescriptionConsumer(private val owner: SectionAdHelper): Consumer<String> {
    override fun accept(it: String) {
        owner.sectionCoverView().setDescription(it)
    }
}
