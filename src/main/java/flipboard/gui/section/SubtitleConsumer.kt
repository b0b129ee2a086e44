/*
 * Sets each emitted string, null included, as the section cover description.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

class SubtitleConsumer(private val owner: SectionAdHelper): Consumer<String> {
    override fun accept(t: String?) {
        owner.sectionCoverView().setDescription(t)
    }
}
