package flipboard.activities

import android.view.View
import flipboard.util.SupportHelper

internal class ContactUsClickListener(fragment: InfoWebFragment) : View.OnClickListener {
    private val fragment: InfoWebFragment = fragment

    override fun onClick(v: View) {
        SupportHelper.showHelpSection(fragment.activity, "detail")
    }
}
