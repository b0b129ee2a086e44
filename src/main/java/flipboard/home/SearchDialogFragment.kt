/*
 * Search dialog wrapping a DiscoveryView. onCreateView creates the view and onViewCreated tags it
 * with a message. onResume sizes the window, and onDismiss tears the view down. Calls rely on the
 * fragment lifecycle order, with onCreateView running before the others.
 */
package flipboard.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogFragment
import flipboard.gui.discovery.DiscoveryView

class SearchDialogFragment : BaseDialogFragment() {

    lateinit var presenter: DiscoveryView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val currentActivity = DisplayUtils.findActivity(inflater.context) as FlipboardActivity
        // container can be null for a dialog fragment. It is passed through as is.
        presenter = DiscoveryView(currentActivity, container)
        return presenter.view
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // The presenter is dismissed after the base class handles the dismissal.
        presenter.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Narrow, full-height window. The width comes from the tablet row-width dimension.
        dialog.window?.setLayout(
                resources.getDimensionPixelSize(R.dimen.content_drawer_right_row_width_tablet),
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setMessage("bottom_nav")
    }
}
