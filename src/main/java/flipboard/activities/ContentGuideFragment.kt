/*
 * Fragment that shows a ProfilePageView and sets the view's message from the "flipboard_nav_from"
 * argument on every onResumeVisible call, whether visible is true or false. The view is created in
 * onCreateView, kept in contentView and dropped in onDestroyView. onResumeVisible updates it only
 * while that reference is set.
 */
package flipboard.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import flipboard.gui.board.ProfilePageView

/**
 * Content guide fragment
 */
class ContentGuideFragment : ResumeTrackingBase() {
    // Kept so the view can be updated on resume; cleared in onDestroyView.
    private var contentView: ProfilePageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ProfilePageView {
        val context = inflater.context
        val profilePageView = ProfilePageView(context)
        contentView = profilePageView
        return profilePageView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
    }

    override fun onResumeVisible(visible: Boolean) {
        super.onResumeVisible(visible)
        val view = contentView
        if (view != null) {
            // Without an arguments Bundle, or without that key, the message defaults to
            // "simple_content_guide".
            val message = arguments?.getString("flipboard_nav_from") ?: "simple_content_guide"
            view.setMessage(message)
        }
    }
}
