package flipboard.gui.section

import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.OnSheetDismissedListener
import flipboard.activities.FlipboardActivity
import flipboard.gui.PrivateMagazineAcceptView
import kotlin.jvm.internal.Ref

/**
 * The sheet with a private magazine's accept view was closed: stops listening, and leaves the screen if the invite
 * was not accepted and the screen was opened only for it (it has nothing else to show).
 */
internal class BottomSheetDismissListener(
        private val bottomSheetLayout: BottomSheetLayout,
        private val acceptView: PrivateMagazineAcceptView,
        private val hasAccepted: Ref.BooleanRef,
        private val activity: FlipboardActivity
) : OnSheetDismissedListener {
    override fun onDismissed(bottomSheetLayout: BottomSheetLayout) {
        bottomSheetLayout.removeOnSheetDismissedListener(this)
        if (!hasAccepted.element && activity.intent.getBooleanExtra("extra_show_invite_dialog", false)) {
            activity.finish()
        }
    }
}
