package flipboard.gui.actionbar

import android.view.View
import flipboard.util.activity

internal class BackClickListener(private val toolbar: FLToolbar) : View.OnClickListener {
    override fun onClick(view: View?) {
        toolbar.activity.handleBackPress()
    }
}
