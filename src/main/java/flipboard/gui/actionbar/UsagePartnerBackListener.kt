package flipboard.gui.actionbar

import android.view.View
import flipboard.util.activity

internal class UsagePartnerBackListener(private val toolbar: FLToolbar) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = toolbar.activity.createHomeIntent("single_item_back")
        intent.putExtra("usage_partner_id", toolbar.navFrom)
        toolbar.activity.relaunchWithTransition(intent)
    }
}
