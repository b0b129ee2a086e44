/*
 * On a tap of the continue button, submits a tap_action usage event of type accept_terms,
 * dismisses the dialog, then sets TermsOfUse.hasAcceptedTermsOfUse, so later showTermsDialog calls
 * show nothing.
 */
package app.terms

import android.view.View
import flipboard.gui.BottomSheetDialog
import flipboard.toolbox.usage.UsageEvent

internal class AcceptTermsClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        UsageEvent.create(UsageEvent.EventAction.tap_action, UsageEvent.EventCategory.general).apply {
            set(UsageEvent.CommonEventData.type, "accept_terms")
            submit()
        }
        dialog.dismiss()
        TermsOfUse.hasAcceptedTermsOfUse = true
    }
}
