/*
 * Routes user session state-change events to a profile page: magazine changes reload its magazine
 * sections, metric changes refresh the metric bar, and community group updates reload user status;
 * any other event does nothing.
 */
package flipboard.gui.board

import io.reactivex.functions.Consumer
import flipboard.service.UserSession

class BoardUpdateListener<T>(private val presenter: ProfilePageView) : Consumer<UserSession.StateChangeEvent> {
    override fun accept(event: UserSession.StateChangeEvent) {
        if (event.message === UserSession.UserEventType.MAGAZINES_CHANGED) {
            presenter.loadMagazineSections(null)
        } else if (event.message === UserSession.UserEventType.METRICS_CHANGED) {
            // The counts are read from locally stored preferences and fall back to 0 when no value
            // is stored.
            presenter.metricBar.updateMetricValue("favorite",
                    presenter.userPreferences.getInt("local_like_count", 0))
            presenter.metricBar.updateMetricValue("articles",
                    presenter.userPreferences.getInt("local_flip_count", 0))
        } else if (event.message === UserSession.UserEventType.COMMUNITY_GROUP_UPDATED) {
            presenter.reloadUserStatus()
        }
    }
}
