package flipboard.gui.actionbar

import android.view.View
import flipboard.util.getActivity

internal class BackClickListener(private val toolbar: FLToolbar) : View.OnClickListener {
    override fun onClick(view: View?) {
        getActivity(toolbar).handleBackPress()
    }
}
