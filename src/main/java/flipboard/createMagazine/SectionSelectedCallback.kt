/*
 * Adds a picked section to the source view first, and then closes the activity's search view.
 */
package flipboard.createMagazine

import app.selnelix.SelneLixView
import flipboard.service.Section

internal class SectionSelectedCallback(val activity: CreateCustomMagazineActivity, val source: SelneLixView) : Function1<Section, Unit> {

    override fun invoke(section: Section) {
        source.addSections(section)
        activity.closeSearchView()
    }
}
