package flipboard.gui.actionbar

import android.view.View
import flipboard.util.getActivity

internal class UsagePartnerBackListener(private val toolbar: FLToolbar) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = getActivity(toolbar).createHomeIntent("single_item_back")
        intent.putExtra("usage_partner_id", toolbar.navFrom)
        getActivity(toolbar).relaunchWithTransition(intent)
    }
}
