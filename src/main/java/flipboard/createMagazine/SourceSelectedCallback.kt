/*
 * Passes the chosen source view to the activity, which displays it through showSourcesView.
 */
package flipboard.createMagazine

import app.selnelix.SelneLixView

internal class SourceSelectedCallback(private val activity: CreateCustomMagazineActivity) : Function1<SelneLixView, Unit> {

    override fun invoke(it: SelneLixView) {
        activity.showSourcesView(it)
    }
}
