/*
 * Shows notification sub-tabs in a dialog fragment: the opener must set model before the view is
 * created, and onCreateView then builds a NotificationSubTabs presenter from the host activity and
 * that model and returns the presenter's view.
 */
package flipboard.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogFragment
import flipboard.gui.notifications.NotificationSubTabs
import flipboard.gui.notifications.NotificationSubTabs.TabPagerModel

class NotificationsFragment : BaseDialogFragment() {

    /**
     * Assigned only when model was set, so reading it after the dismiss path throws.
     */
    lateinit var presenter: NotificationSubTabs

    lateinit var model: TabPagerModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!::model.isInitialized) {
            // restored by the system without the model its opener hands in: there is nothing to show
            dismissAllowingStateLoss()
            return View(inflater.context)
        }
        // The cast throws ClassCastException if the host activity is not a FlipboardActivity.
        val currentActivity = DisplayUtils.findActivity(inflater.context) as FlipboardActivity
        presenter = NotificationSubTabs(currentActivity, model, true)
        presenter.setMessage("bottom_nav")
        return presenter.view
    }
}
