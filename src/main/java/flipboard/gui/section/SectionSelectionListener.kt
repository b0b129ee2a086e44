/*
 * Keeps one section in a shared set in step with a boolean: true adds it, false removes it, and
 * invoke lets it serve as a (Boolean) -> Unit callback.
 */
package flipboard.gui.section

import flipboard.service.Section

class SectionSelectionListener(val selectedSections: MutableSet<Section>, val section: Section) : Function1<Boolean, Unit> {
    fun setSelected(selected: Boolean) {
        if (selected) {
            selectedSections.add(section)
        } else {
            selectedSections.remove(section)
        }
    }

    operator override fun invoke(selected: Boolean){
        setSelected(selected)
    }
}
