/*
 * Dialog that shows the user's profile page and sizes its window to a fixed width at full height.
 * The page is built in onCreateView with a callback that closes the dialog. It is released in
 * onDestroyView, so the view lives only as long as the fragment's view.
 */
package flipboard.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.board.ProfilePageView
import flipboard.gui.dialog.BaseDialogFragment

class ProfileDialogFragment : BaseDialogFragment() {

    private var tocView: ProfilePageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val currentActivity = DisplayUtils.findActivity(inflater.context) as FlipboardActivity
        // The lambda lets the page close this dialog by calling dismiss.
        tocView = ProfilePageView(currentActivity) {
            dismiss()
        }
        return tocView!!.apply {
            setMessage("toc")
        }
    }

    override fun onDestroyView() {
        // Dismiss and clear the page before super.onDestroyView, so the fragment holds no
        // reference once its view is gone.
        tocView?.dismiss()
        tocView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        with(dialog) {
            // The width comes from the profile_width dimension and the height fills the screen.
            // This is applied in onResume, once the dialog exists.
            window?.setLayout(resources.getDimensionPixelSize(R.dimen.profile_width), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
