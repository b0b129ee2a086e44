package flipboard.activities

import android.view.View
import flipboard.util.ActivityNavigator
import flipboard.util.getActivity

internal class ViewLongClickListener(private val view: View) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        view.getActivity().startActivity(ActivityNavigator.buildSettingsIntent(view.getActivity(), 9, null))
        return true
    }
}
