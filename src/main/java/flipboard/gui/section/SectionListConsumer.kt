/*
 * Handles the loaded section list: the first section matching sectionId gets a presenter and
 * becomes current. If none matches, even in an empty list, the host activity is finished.
 */
package flipboard.gui.section

import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class SectionListConsumer(
        private val fragment: SectionFragment,
        private val sectionId: String
) : Consumer<List<Section>> {
    override fun accept(it: List<Section>) {
        val section = it.firstOrNull { it.isSection(sectionId) }
        if (section != null) {
            fragment.applySection(section)
            fragment.currentSection = section
        } else {
            fragment.flipboardActivity?.finish()
        }
    }
}
