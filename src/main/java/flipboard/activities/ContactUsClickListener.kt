/*
 * Click handler that opens the help section with the "detail" argument, using the activity of the
 * InfoWebFragment it holds.
 */
package flipboard.activities

import android.view.View
import flipboard.util.HelpshiftSupport

internal class ContactUsClickListener(fragment: InfoWebFragment) : View.OnClickListener {
    private val fragment: InfoWebFragment = fragment

    override fun onClick(v: View) {
        HelpshiftSupport.showHelpSection(fragment.activity, "detail")
    }
}
